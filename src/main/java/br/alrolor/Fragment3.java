/*
 * Main screen fragment: a background image that alternates between two drawables, and buttons that
 * send a digit message. A send builds a prefix ("10", "20" or "30") plus the IdSync values from
 * the local database into MainActivity.mensagem_completa2, appends a check digit, and starts
 * serviceEnviaSom2. The message is handed over only through that static field; the Intent carries
 * no extras. onCreateView builds five broadcast receivers and registers them, and onDestroyView
 * unregisters them, so the two lists must stay paired. An audio service is started in onResume and
 * stopped in onPause and onDestroy.
 */
package br.alrolor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public class Fragment3 extends Fragment {

    /**
     * Static, so these refer to the buttons of the most recently created view.
     */
    public static Button btEnviaFacebook, btEnviaWhatts;
    /**
     * Assigned by the BroadCastReceiver* builder methods; the fifth receiver lives in the static
     * MainActivity.receiver5.
     */
    BroadcastReceiver receiver, receiver2, receiver3, receiver4;
    private Handler handler = new Handler();
    /**
     * Index into fundos. It is only changed inside runnables posted to mHandler, so all access
     * happens on that handler's looper thread.
     */
    int cont = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    Handler mHandler = new Handler();
    Thread alterna;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.activity_main, null);
        final ImageView img = (ImageView) layout.findViewById(R.id.img);
        final Drawable fundoFacebook = getResources().getDrawable(R.layout.estados_botao_central_facebook);
        final Drawable fundoWhatts = getResources().getDrawable(R.layout.estados_botao_central_whatts);
        final Drawable[] fundos = {fundoFacebook, fundoWhatts};

        // Posts one update every 500 ms until interrupted; the interrupt makes sleep throw, which
        // ends the loop. The cont cycle is 0 (set fundos[0]), 1 (set fundos[1]), 2 (reset to 0
        // with no change). So fundos[0] shows for 500 ms and fundos[1] for 1000 ms.
        alterna = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(500);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cont < 2) {
                                    img.setBackgroundDrawable(fundos[cont]);
                                    cont++;
                                } else {
                                    cont = 0;
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // interrompida em onDestroyView
                        return;
                    }
                }
            }
        });
        alterna.start();


        btEnviaFacebook = (Button) layout.findViewById(R.id.btEnviaFacebook);
        btEnviaWhatts = (Button) layout.findViewById(R.id.btEnviaWhatts);
        btEnviaFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                envia_facebook();
            }
        });
        btEnviaWhatts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnviaWhatts();
            }
        });


        //Garrega todos as conexoes de Broadcast aqui.
        BroadCastReceiverConfirmacaoFacebook(getActivity(), getActivity());
        BroadCastReceiverConfirmacaoWhatsApp(getActivity(), getActivity());
        BroadCastReceiverConfirmacaoFaceWhats(getActivity(), getActivity());
        BroadCastReceiverVerificandoInformacoes();
        BroadCastReceiverSemInternet(getActivity(), getActivity());

        // Must follow the builder calls above, or null receivers would be registered. Each
        // filter's action is the same string that the matching onReceive checks.
        IntentFilter filter = new IntentFilter("alert_facebook");
        MainActivity.registrarReceiver(getActivity(), receiver, filter);
        IntentFilter filter3 = new IntentFilter("verificando_informacoes");
        MainActivity.registrarReceiver(getActivity(), receiver3, filter3);
        IntentFilter filter4 = new IntentFilter("alert_whatsApp");
        MainActivity.registrarReceiver(getActivity(), receiver4, filter4);
        IntentFilter filter2 = new IntentFilter("alert_faceWhats");
        MainActivity.registrarReceiver(getActivity(), receiver2, filter2);
        IntentFilter filter5 = new IntentFilter("alert_seminternet");
        // The static MainActivity.receiver5 is replaced by every Fragment3 view that gets created.
        MainActivity.registrarReceiver(getActivity(), MainActivity.receiver5, filter5);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the animation thread and releases exactly the five receivers registered in
        // onCreateView.
        alterna.interrupt();
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(receiver2);
        getActivity().unregisterReceiver(receiver3);
        getActivity().unregisterReceiver(receiver4);
        getActivity().unregisterReceiver(MainActivity.receiver5);
    }


    /**
     * Appends a check digit that is never equal to the message's last digit. IdSync "123" gives
     * "10123", whose digit sum 7 differs from the last digit 3, so the result is "101237". IdSync
     * "90" gives "1090", whose sum 10 gives 0, equal to the last digit, so the digit is bumped to
     * 1 and the result is "10901". A bumped 9 wraps to 0.
     */
    public void envia_facebook() {
            //Envia o codigo do Facebook com digito de paridade
            MainActivity.mensagem_completa2 = "10" + ReturnBanco(getActivity(), "IdSync");
            // Integer.parseInt throws if IdSync contains any non-digit character, so IdSync must
            // hold digits only.
            int paridade = Integer.parseInt(somaMensagem(MainActivity.mensagem_completa2));
            int retorno = Integer.parseInt("" + MainActivity.mensagem_completa2.charAt(MainActivity.mensagem_completa2.length() - 1));
            if (retorno == paridade) {
                if ((paridade + 1) > 9) {
                    paridade = 0;
                } else paridade++;
            }
            MainActivity.mensagem_completa2 += paridade;
            Log.d("", "Mensagem = " + MainActivity.mensagem_completa2);
            getActivity().startService(new Intent(getActivity(), serviceEnviaSom2.class));
    }

    /**
     * Returns the last decimal digit of the digit sum, that is, the sum mod 10 as a string.
     * "10123" gives sum 7 and returns "7"; "1090" gives sum 10 and returns "0". An empty string
     * returns "0".
     */
    public String somaMensagem(String mensagem) {
        int soma = 0;
        Log.e("", "msg - " + mensagem);
        for (int i = 0; i < mensagem.length(); i++) {
            Log.d("", "soma - " + soma);
            soma = soma + Integer.parseInt("" + mensagem.charAt(i));
            Log.i("", "soma - " + soma);
        }
        String aux = "" + soma;
        String paridade = "" + aux.charAt(aux.length() - 1);
        return paridade;
    }

    /**
     * Same check-digit scheme as envia_facebook, with prefix "20".
     */
    public void EnviaWhatts() {
            MainActivity.mensagem_completa2 = "20" + ReturnBanco(getActivity(), "IdSync");
            int paridade = Integer.parseInt(somaMensagem(MainActivity.mensagem_completa2));
            int retorno = Integer.parseInt("" + MainActivity.mensagem_completa2.charAt(MainActivity.mensagem_completa2.length() - 1));
            if (retorno == paridade) {
                if ((paridade + 1) > 9) {
                    paridade = 0;
                } else paridade++;
            }
            MainActivity.mensagem_completa2 += paridade;
            Log.d("", "Mensagem = " + MainActivity.mensagem_completa2);
            getActivity().startService(new Intent(getActivity(), serviceEnviaSom2.class));
    }


    /**
     * Same scheme with prefix "30"; the View argument is ignored.
     */
    public void Envia_Face_Whatts(View v) {

            MainActivity.mensagem_completa2 = "30" + ReturnBanco(getActivity(), "IdSync");
            int paridade = Integer.parseInt(somaMensagem(MainActivity.mensagem_completa2));
            Log.e("", "Paridade inicial " + paridade);
            Log.d("", "Mensagem = " + MainActivity.mensagem_completa2.charAt(MainActivity.mensagem_completa2.length() - 1));
            int retorno = Integer.parseInt("" + MainActivity.mensagem_completa2.charAt(MainActivity.mensagem_completa2.length() - 1));
            if (retorno == paridade) {
                if ((paridade + 1) > 9) {
                    paridade = 0;
                } else paridade++;
            }
            Log.e("", "Paridade final " + paridade);
            MainActivity.mensagem_completa2 += paridade;
            Log.d("", "Mensagem = " + MainActivity.mensagem_completa2);
            getActivity().startService(new Intent(getActivity(), serviceEnviaSom2.class));
    }


    /**
     * Counts the rows of the dados table, reassigning and closing the static Banco.db on every
     * call.
     */
    public int SelectQtd(Context ctx) {
        Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
        String dados = "Select * from dados";
        Cursor resultado = Banco.db.rawQuery(dados, null);
        int qtd = resultado.getCount();
        resultado.close();
        Banco.db.close();
        return qtd;
    }

    /**
     * Concatenates the Campo column across all rows in cursor order. For example, rows "12" and
     * "34" give "1234", and no rows give "". Campo is pasted into the SQL text, so it must be a
     * column name. Banco.db is reassigned and closed before returning.
     */
    public static String ReturnBanco(Context ctx, String Campo) {
        Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
        String dados = "Select " + Campo + " from dados";
        Cursor resultado = Banco.db.rawQuery(dados, null);
        String Retorno = "";
        int idxcursor = resultado.getColumnIndex("" + Campo);
        resultado.moveToFirst();
        if (resultado.getCount() > 0) {
            for (int i = 0; i < resultado.getCount(); i++) {
                Retorno += (resultado.getString(idxcursor).toString());
                resultado.moveToNext();
            }
            resultado.close();
            Banco.db.close();
            return Retorno;
        } else {
            resultado.close();
            Banco.db.close();
            return Retorno;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("", "onResume fragment 3");
        Utils utils = new Utils(getActivity());
        utils.start_servico_audio();
        try {
            // Any exception, including dialogCarrega not having been set yet, is swallowed, so
            // resuming never fails here.
            if (MainActivity.dialogCarrega.isShowing())
                MainActivity.dialogCarrega.dismiss();
        } catch (Exception ex) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("", "onPause");
        Utils utils = new Utils(getActivity());
        utils.stop_servico_audio();
    }

    /**
     * Stops the audio service again in case onPause did not run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("", "onDestroy");
        Utils utils = new Utils(getActivity());
        utils.stop_servico_audio();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("", "onStop");
        try {
            // Dismisses the loading dialog on stop as well as on resume, with the same swallowed
            // exceptions.
            if (MainActivity.dialogCarrega.isShowing())
                MainActivity.dialogCarrega.dismiss();
        } catch (Exception ex) {
        }
    }

    private void BroadCastReceiverConfirmacaoFacebook(final Activity act, final Context ctx) {
        // Fields stay "" when the intent has no extras. If a key is missing from an existing
        // bundle, getString yields null instead.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent it) {
                if (it.getAction().equals("alert_facebook")) {
                    String usuario = "";
                    String sync = "";
                    String tipo = "";
                    String userid = "";
                    Bundle b = it.getExtras();
                    if (b != null) {
                        userid = b.getString("userid");
                        usuario = b.getString("username");
                        sync = b.getString("sync");
                        tipo = b.getString("tipo");
                    }
                    Alertas.confirmacao_facebook(act, ctx, userid, usuario, sync, tipo, "Main");
                }
            }
        };
    }

    private void BroadCastReceiverConfirmacaoWhatsApp(final Activity act, final Context ctx) {
        receiver4 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent it) {
                if (it.getAction().equals("alert_whatsApp")) {
                    String usuario = "", telefone = "", userid = "", idsync = "", tipo = "";
                    Bundle b = it.getExtras();
                    if (b != null) {
                        userid = b.getString("userid");
                        telefone = b.getString("numero_telefone");
                        usuario = b.getString("nome_usuario");
                        idsync = b.getString("idsync");
                        tipo = b.getString("tipo");
                    }
                    Alertas.confirmacao_WhatsApp(act, ctx, userid, usuario, telefone, tipo, idsync, false);

                }
            }
        };
    }

    /**
     * The parameter order (ctx, act) is the reverse of the other builders; the caller passes
     * getActivity() for both.
     */
    private void BroadCastReceiverConfirmacaoFaceWhats(final Context ctx, final Activity act) {
        receiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent it) {
                if (it.getAction().equals("alert_faceWhats")) {
                    String usuario = "", telefone = "", userid = "", idsync = "", tipo = "";
                    Bundle b = it.getExtras();
                    if (b != null) {
                        userid = b.getString("userid");
                        telefone = b.getString("numero_telefone");
                        usuario = b.getString("nome_usuario");
                        idsync = b.getString("idsync");
                        tipo = b.getString("tipo");
                    }
                    Alertas.AlertFaceWhats(act, ctx, userid, telefone, usuario, idsync, tipo);
                }
            }
        };
    }

    public void BroadCastReceiverSemInternet(final Activity act, final Context context) {
        // Stored in MainActivity's static field so it can be unregistered from there as well as
        // here.
        MainActivity.receiver5 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent it) {
                boolean FW = false;
                Log.e("BroadCastReceiverSemInternet", "caiu aki 1");
                if (it.getAction().equals("alert_seminternet")) {
                    Log.e("BroadCastReceiverSemInternet", "caiu aki 2");
                    String idsync = "";
                    String tipo = "";
                    String facewhatts = "";
                    Bundle b = it.getExtras();
                    if (b != null) {
                        idsync = b.getString("idsync");
                        tipo = b.getString("tipo");
                        facewhatts = b.getString("facewhatts");
                        Log.e(tipo, "tipo " + tipo);
                    }

                    // FW is true only when the extras carry a non-null "facewhatts" value; its
                    // content is never read.
                    if (!(facewhatts == null)) {
                        FW = true;
                    }


                    // Passes the captured context, not the ctx that onReceive receives.
                    Alertas.facebook_seminternet(act, context, idsync, tipo, FW, "Main");
                }
            }
        };
    }

    private void BroadCastReceiverVerificandoInformacoes() {
        receiver3 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent it) {
                if (it.getAction().equals("verificando_informacoes")) {
                    // The dialog is stored statically so that onResume and onStop can dismiss it
                    // later.
                    MainActivity.dialogCarrega = ProgressDialog.show(context, context.getResources().getString(R.string.aguarde), context.getResources().getString(R.string.verificando_dados));
                }
            }
        };
    }

    private void Aumentar_Max_VolumeSistema() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to its maximum volume; flag 0 means no volume UI is shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }
}
