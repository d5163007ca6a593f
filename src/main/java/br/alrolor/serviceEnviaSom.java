/*
 * Plays the characters of MainActivity.mensagem_completa2 as a sequence of sine tones, one per
 * character, then stops itself, and onDestroy starts serviceBatida. onStart posts run to a Handler
 * on the thread that called it. run walks the message with contador, looks up a frequency per
 * position through envia_som, and hands it to start, which synthesizes and plays the tone on a new
 * thread. The static flag on is read by the loop on every pass. onDestroy waits on the last tone
 * thread kept in t.
 */
package br.alrolor;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class serviceEnviaSom extends Service implements Runnable {
    Handler handler;
    /**
     * Samples per second, used both for the AudioTrack and for the phase step of the sine (44100
     * Hz, mono).
     */
    public int sampleRate = 44100;
    public int freqOfTone;
    public int duracao;
    public int repetir = 1;
    Thread t;
    /**
     * Index of the next character of the message to play; reset to 0 on each start.
     */
    int contador;
    int sr = 44100  ;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent it, int startId) {

        handler = new Handler();
        // The post only queues run, so the reset of contador and on below still happens before run
        // reads them.
        handler.post(this);

        Log.e("", "caiu no start");
        contador = 0;
        on = true;
    }

    /**
     * Static, so it is shared by every instance of this class; run checks it before each
     * character, and setting it false ends the loop after the current one.
     */
    public static boolean on=true;

    @Override
    public void run() {
        // The loop runs on the Handler's thread and does not wait for each tone: start returns as
        // soon as its thread is launched, so the next tone is started right after the previous
        // one.
        while(on) {
            if(contador < MainActivity.mensagem_completa2.length()) {
                Log.e("","MainActivity.mensagem_completa2  = " + MainActivity.mensagem_completa2);
                Log.e("", "Entrou no envio frequencia - contador = " + contador);

                // Tone length in milliseconds: 400 below HONEYCOMB_MR2 (API 13), 300 from it on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                    duracao = 400;
                }else {
                    duracao = 300;
                }

                // Each position from 0 to 11 has its own lookup in envia_som, fed the digit at
                // that position; a non-digit character makes Integer.parseInt throw
                // NumberFormatException. At position 12 or later no branch matches, and freqOfTone
                // keeps the previous character's value.
                if(contador == 0){
                    freqOfTone = envia_som.RetornaFrequencia_0( Integer.parseInt( ""+ MainActivity.mensagem_completa2.charAt(contador)   ));
                } else if(contador == 1){
                    freqOfTone = envia_som.RetornaFrequencia_1( Integer.parseInt( ""+ MainActivity.mensagem_completa2.charAt(contador)   ));
                } else if(contador == 2){
                    freqOfTone = envia_som.RetornaFrequencia_2( Integer.parseInt( ""+ MainActivity.mensagem_completa2.charAt(contador)   ));
                } else if(contador == 3){
                    freqOfTone = envia_som.RetornaFrequencia_3( Integer.parseInt( ""+ MainActivity.mensagem_completa2.charAt(contador)   ));
                } else if(contador == 4){
                    freqOfTone = envia_som.RetornaFrequencia_4( Integer.parseInt( ""+ MainActivity.mensagem_completa2.charAt(contador)   ));
                } else if(contador == 5){
                    freqOfTone = envia_som.RetornaFrequencia_5( Integer.parseInt( ""+ MainActivity.mensagem_completa2.charAt(contador)   ));
                } else if(contador == 6){
                    freqOfTone = envia_som.RetornaFrequencia_6( Integer.parseInt( ""+ MainActivity.mensagem_completa2.charAt(contador)   ));
                } else if(contador == 7){
                    freqOfTone = envia_som.RetornaFrequencia_7( Integer.parseInt( ""+ MainActivity.mensagem_completa2.charAt(contador)   ));
                } else if(contador == 8){
                    freqOfTone = envia_som.RetornaFrequencia_8( Integer.parseInt( ""+ MainActivity.mensagem_completa2.charAt(contador)   ));
                } else if(contador == 9){
                    freqOfTone = envia_som.RetornaFrequencia_9( Integer.parseInt( ""+ MainActivity.mensagem_completa2.charAt(contador)   ));
                } else if(contador == 10){
                    freqOfTone = envia_som.RetornaFrequencia_10( Integer.parseInt( ""+ MainActivity.mensagem_completa2.charAt(contador)   ));
                } else if(contador == 11){
                    freqOfTone = envia_som.RetornaFrequencia_11( Integer.parseInt( ""+ MainActivity.mensagem_completa2.charAt(contador)   ));
                }

                Log.d("","freqOfTone - " + freqOfTone);
                Log.i("", "Frequencia " + MainActivity.mensagem_completa2.charAt(contador) + " = " + freqOfTone);
                start(freqOfTone,duracao);
                contador++;

            }else{
                Log.e("", " na negação do repetir");
                // The whole message has been sent; clearing on ends the while loop so stopSelf
                // runs.
                on=false;
            }
        }
        stopSelf();
    }

    /**
     * Maps a digit 0–9, or the code 99, to a tone frequency in Hz; any other value gives -1. For
     * example, 3 gives 6977.
     */
    public  static  int RetornaFrequencia(int caracter) {

        int retorno = -1;

        switch (caracter) {
            case 0:
                retorno = 9432;
                break;
            case 1:
                retorno = 6029;
                break;
            case 2:
                retorno = 6503;
                break;
            case 3:
                retorno = 6977;
                break;
            case 4:
                retorno = 7450;
                break;
            case 5:
                retorno = 7924;
                break;
            case 6:
                retorno = 9259;
                break;
            case 7:
                retorno = 9302;
                break;
            case 8:
                retorno = 9345;
                break;
            case 9:
                retorno = 9388;
                break;
            case 99:
                retorno = 9001;
                break;
        }
        return retorno;
    }

    public void start(final int freq,int duracao_start) {
        // Sample count for the tone: at 44100 Hz and 300 ms this is 44100*300/1000 = 13230. An odd
        // count is rounded up so that the value, also passed to AudioTrack as its buffer size in
        // bytes, stays a multiple of the 2-byte 16-bit mono frame.
        int buffer = sampleRate * duracao_start / 1000;
        if(buffer % 2 > 0){
            buffer++;
        }
        final int bufferFinal = buffer;

        // The tone is built and played on its own thread, kept in t so onDestroy can join it; each
        // call replaces t, so only the latest thread is kept.
        t = new Thread() {
            public void run() {
                setPriority(Thread.MAX_PRIORITY);

                Log.d("", "bufferFinal - " + bufferFinal);

                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRate,AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,bufferFinal, AudioTrack.MODE_STREAM);
                short samples[] = new short[bufferFinal];
                int amp = 10000;
                // 8·atan(1) equals 2π.
                double twopi = 8.*Math.atan(1.);
                double ph = 0.0;

                // start audio
                audioTrack.play();

                double fr  = freq;
                // synthesis loop
                for(int i=0; i < samples.length; i++){
                    samples[i] = (short) (amp*Math.sin(ph));
                    // Phase grows by 2π·f/sampleRate per sample; for 9432 Hz that is about 1.344
                    // rad, giving a sine of amplitude 10000 out of the 32767 a short allows.
                    ph += twopi*fr/sampleRate;
                }

                // In MODE_STREAM this write blocks until all samples have been handed to the
                // track; stop then ends playback and release frees the native track.
                audioTrack.write(samples, 0, samples.length);

                audioTrack.stop();
                audioTrack.release();
            }
        };
        t.start();
       }

    @Override
    public void onDestroy(){

        // Starts serviceBatida as the next step before waiting on the last tone thread.
        Intent it = new Intent(getBaseContext(), serviceBatida.class);
        startService(it);
        try {
            // Blocks until the most recently started tone thread has finished writing and has
            // released its track.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        t=null;

        Log.e("", "onDestroyService");
    }
}
