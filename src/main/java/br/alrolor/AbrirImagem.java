/*
 * Decodes the image file at imgPath into a Bitmap and shows it in the given ImageView, after
 * printing the path.
 */
package br.alrolor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.IOException;

public class AbrirImagem {

    public static void showImage(String imgPath,ImageView openImage) {

        System.out.println("Image Path is:  "+ imgPath);
        
        try {
             new ExifInterface(imgPath);
        } catch (IOException e) {
            e.printStackTrace();
        } 
        
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution, with no downscaling.
        mOptions.inSampleSize = 1;

        Bitmap imgBitmap = BitmapFactory.decodeFile(imgPath, mOptions);
        openImage.setImageBitmap(imgBitmap);
    }	
}
