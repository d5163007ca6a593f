/*
 * Plays the characters of MainActivity.mensagem_completa2 as 100 ms sine tones, one per Handler
 * callback, then stops itself. onStart posts run, which plays the character at contador
 * synchronously through start, advances contador and reposts itself, so the looper handles other
 * messages between tones. Once the message is used up, run clears the static on and reposts once
 * more; that final pass calls stopSelf.
 */
package br.alrolor;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class serviceEnviaSom2 extends Service implements Runnable {
    Handler handler;
    public int sampleRate = 44100;
    public int freqOfTone;
    public int duracao;
    public int repetir = 1;
    Thread t;
    int contador;
    int sr = 44100  ;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent it, int startId) {

        handler = new Handler();
        handler.post(this);

        Log.e("", "caiu no start");
        contador = 0;
        on = true;
    }

    /**
     * Static and shared across instances; when it is cleared, the next run calls stopSelf instead
     * of playing.
     */
    public static boolean on=true;

    @Override
    public void run() {
        if(on){
            if(contador < MainActivity.mensagem_completa2.length()){
                if(contador < 0){
                    contador++;
                }else{
                    Log.e("", "Entrou no envio frequencia - contador = " + contador);

                    duracao = 100;
                    // 'A' uses the code 99; any other character must be a digit, or
                    // Integer.parseInt throws NumberFormatException. For example, '5' plays 9216
                    // Hz.
                    if (MainActivity.mensagem_completa2.charAt(contador) == 'A') {
                        freqOfTone = RetornaFrequencia(99);
                    } else {

                        freqOfTone = RetornaFrequencia(Integer.parseInt("" + MainActivity.mensagem_completa2.charAt(contador)));
                    }

                    Log.d("", "freqOfTone - " + freqOfTone);
                    Log.i("", "Frequencia " + MainActivity.mensagem_completa2.charAt(contador) + " = " + freqOfTone);

                    start(freqOfTone, duracao);
                    contador++;
                    // Reposting rather than looping returns control to the looper after each tone;
                    // a delay of 0 queues the next character right away.
                    handler.postDelayed(this, 0);

                }
            }else{
                Log.e("", "Entrou na negação do repetir");
                on=false;
                // Stopping is left to the next pass, so the same on check that guards playback
                // also decides when to stop.
                handler.postDelayed(this, 0);
            }


        }else{
            stopSelf();
        }
    }

    /**
     * Maps 0–9 and 99 to a frequency in Hz, and anything else to -1. Digits 1 to 9 rise in steps
     * of 43 Hz from 9044; 0, 6 to 9 and 99 give the same values as in serviceEnviaSom, while 1 to
     * 5 differ.
     */
    public  static  int RetornaFrequencia(int caracter) {

        int retorno = -1;

        switch (caracter) {
            case 0:
                retorno = 9432;
                break;
            case 1:
                retorno = 9044;
                break;
            case 2:
                retorno = 9087;
                break;
            case 3:
                retorno = 9130;
                break;
            case 4:
                retorno = 9173;
                break;
            case 5:
                retorno = 9216;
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
        // At 100 ms this is 44100*100/1000 = 4410 samples, already even; odd counts are rounded up
        // to keep the byte buffer size a multiple of the 2-byte frame.
        int buffer = sampleRate * duracao_start / 1000;
        if(buffer % 2 > 0){
            buffer++;
        }
        final int bufferFinal = buffer;

                // Unlike serviceEnviaSom, the tone is synthesized and written on the calling
                // thread, so run does not advance until the write has queued all samples.
                Log.d("", "bufferFinal - " + bufferFinal);

                AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        sampleRate,AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,bufferFinal, AudioTrack.MODE_STREAM);
                short samples[] = new short[bufferFinal];
                int amp = 10000;
                double twopi = 8.*Math.atan(1.);
                double ph = 0.0;

                // start audio
                audioTrack.play();

                double fr  = freq;
                // synthesis loop
                for(int i=0; i < samples.length; i++){
                    samples[i] = (short) (amp*Math.sin(ph));
                    // Phase step per sample is 2π·f/44100; for 9001 Hz that is about 1.282 rad.
                    ph += twopi*fr/sampleRate;
                }

                audioTrack.write(samples, 0, samples.length);

                audioTrack.stop();
                audioTrack.release();
                audioTrack.flush();
    }
}
