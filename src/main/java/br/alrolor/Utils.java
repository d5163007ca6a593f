/*
 * Wraps an Activity so permissions are checked before acting: storage before creating a folder on
 * external storage, and the microphone before starting serviceBatida. When a permission is
 * missing, it either shows a rationale dialog whose OK button requests it or requests it directly,
 * always with request code 128. Nothing here proceeds once the user grants, so the action runs
 * only on a later call. Stopping sends the same service an intent carrying a "desligar" extra.
 */
package br.alrolor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;

public class Utils {

	Activity act;	
	public static final String TAG = "LOG";
	/**
	 * Passed to every requestPermissions call, so results reach the activity's
	 * onRequestPermissionsResult under this code.
	 */
	public static final int REQUEST_PERMISSIONS_CODE = 128;
	
	public Utils(Activity act){
		this.act = act;
	}
	
	/**
	 * The OK button requests the given permissions; Cancel only closes the dialog and requests
	 * nothing.
	 */
	private static void callDialog(final Activity act, String message, final String[] permissions){
		AlertDialog.Builder builder = new AlertDialog.Builder(act)
			.setTitle("Permission")
			.setMessage(message)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(act, permissions, REQUEST_PERMISSIONS_CODE);
					
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
	}
	
	private static boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	          return true;
	    } catch (PackageManager.NameNotFoundException e) {
	          return false;
	    }
	}
	
	public void acess_storage_mkdir(String nome_pasta){
		Log.i(TAG, "callacess_storage()");
		// If not granted, a rationale dialog is shown when the system says one is due; otherwise
		// the permission is requested directly. The folder is not created in either case.
		if (ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
				// Should we show an explanation?
				if (ActivityCompat.shouldShowRequestPermissionRationale(act,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					callDialog(act, "É preciso a permission WRITE_EXTERNAL_STORAGE para salvar dados no cartão SDCARD.", new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE});	
				} else {
					ActivityCompat.requestPermissions(act,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							REQUEST_PERMISSIONS_CODE);
				}
		}else{
			cria_pasta(nome_pasta);
		}
	}
	
	/**
	 * Returns true when the folder already exists or mkdir succeeds. mkdir creates only the last
	 * path segment, so a nested name such as "a/b" fails when "a" is missing.
	 */
	public boolean cria_pasta(String nome_pasta){
		boolean flag = false;
		File sdCardDirectory = Environment.getExternalStorageDirectory();
		File dir = new File(sdCardDirectory, nome_pasta);

		if(!dir.exists()){
			flag = dir.mkdir();
		}else{
			flag = true;
		}
		
		return flag;
	}
	
	public void stop_servico_audio(){
		Log.i(TAG, "call_stop_servico_audio()");
		
			// Stopping is signalled only by the desligar extra set to 1 on a startService intent;
			// stopService is not called.
			Intent intention = new Intent(this.act, serviceBatida.class);
			intention.putExtra("desligar",1);
		    act.startService(intention);
	}
	
	public void start_servico_audio(){
		Log.i(TAG, "call_start_servico_audio()");
		
		if (ContextCompat.checkSelfPermission(act, Manifest.permission.RECORD_AUDIO)
			!= PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(act,
					Manifest.permission.RECORD_AUDIO)) {
				callDialog(act, "É preciso a permission RECORD_AUDIO para captar as frequências.", new String[]{
					Manifest.permission.RECORD_AUDIO});
			} else {
				ActivityCompat.requestPermissions(act,
						new String[]{Manifest.permission.RECORD_AUDIO},
						REQUEST_PERMISSIONS_CODE);
			}
		}else{
			// Reached only with RECORD_AUDIO already granted.
			Intent intention = new Intent(this.act, serviceBatida.class);
		    act.startService(intention);
		}
		
	}
}
