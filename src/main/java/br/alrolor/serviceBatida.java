/*
 * onStart starts one recording thread. It reads microphone blocks of 1024 samples, turns each into
 * a magnitude spectrum, lets Calculos map that to digits and keeps the first digit string that
 * mensagem accepts and that is not this device's own IdSync. That thread then releases the
 * microphone, stops listening and, on the same thread, looks up the sender and broadcasts one
 * alert chosen by message type and connectivity. The main thread and the recorder share ouvindo
 * and t.
 */
package br.alrolor;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

/**
 * Capta as frequencias pelo microfone e decodifica a mensagem tocada pelo serviceEnviaSom: tipo,
 * IdSync de quem enviou e digito de paridade. Com "desligar" = 1 para de ouvir e se encerra.
 */
public class serviceBatida extends Service implements Runnable {

	// 44100 Hz em blocos de 1024 amostras: o indice k do espectro vale k x 44100 / 1024 Hz,
	// as tabelas do envia_som ocupam os indices 140 a 259, dez por posicao
	public static final int TAXA = 44100;
	public static final int BLOCO = 1024;
	/**
	 * These are precomputed twiddle factors for the transform in magnitudes. Because cos and sin
	 * repeat every BLOCO steps, index (k*i) % BLOCO gives the same value as k*i. For example, k =
	 * 140 and i = 10 read entry 1400 % 1024 = 376.
	 */
	static final double[] COSSENO = new double[BLOCO], SENO = new double[BLOCO];
	static {
		for (int i = 0; i < BLOCO; i++) {
			COSSENO[i] = Math.cos(2 * Math.PI * i / BLOCO);
			SENO[i] = Math.sin(2 * Math.PI * i / BLOCO);
		}
	}

	/**
	 * It is volatile because onStart and onDestroy write it on the main thread while run reads it
	 * on the recording thread.
	 */
	volatile boolean ouvindo = false;
	/**
	 * This marks the one thread allowed to keep recording and to deliver a message; run compares
	 * itself against it.
	 */
	Thread t;
	// O IdSync deste aparelho: o seu proprio som ouvido de volta nao e um pedido
	String meuIdSync;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent it, int startId) {
		// A start with extra desligar = 1 only clears the flag and stops the service. The
		// recording thread notices at its next loop check.
		if (it != null && it.getIntExtra("desligar", 0) == 1) {
			Log.e("serviceBatida", "desligando");
			ouvindo = false;
			stopSelf();
		} else if (!ouvindo) {
			ouvindo = true;
			meuIdSync = MainActivity.ReturnBanco(this, "IdSync");
			t = new Thread(this);
			t.start();
		}
	}

	@Override
	public void onDestroy() {
		ouvindo = false;
	}

	@Override
	public void run() {
		// BLOCO * 2 bytes is one block of 16-bit samples (1024 shorts = 2048 bytes), so the buffer
		// always holds at least one full read.
		int tamanho = Math.max(AudioRecord.getMinBufferSize(TAXA, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), BLOCO * 2);
		AudioRecord gravador = new AudioRecord(MediaRecorder.AudioSource.MIC, TAXA, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, tamanho);
		gravador.startRecording();
		short[] bloco = new short[BLOCO];
		String mensagem = null;
		// Uma thread antiga que ainda nao viu o desligar nao continua depois de um novo inicio
		while (ouvindo && t == Thread.currentThread() && mensagem == null) {
			// A short read is skipped rather than analysed, so magnitudes always sees exactly
			// BLOCO samples.
			if (gravador.read(bloco, 0, BLOCO) == BLOCO) {
				mensagem = mensagem(new Calculos(magnitudes(bloco)).monta_arrays());
				// This strips the type digit and the parity digit. For example, "2" + id + parity
				// leaves id, which is compared with this device's IdSync.
				if (mensagem != null && mensagem.substring(1, mensagem.length() - 1).equals(meuIdSync)) {
					mensagem = null;
				}
			}
		}
		// The microphone is released before the lookup, which can block on the network.
		gravador.stop();
		gravador.release();
		// A thread stopped or replaced while it was decoding drops its message. Clearing ouvindo
		// lets the next onStart launch a fresh thread.
		if (mensagem != null && ouvindo && t == Thread.currentThread()) {
			ouvindo = false;
			Log.e("serviceBatida", "Mensagem recebida = " + mensagem);
			buscaRemetente(mensagem.charAt(0), mensagem.substring(1, mensagem.length() - 1));
		}
	}

	// Magnitude de cada indice do espectro do bloco, em decibeis
	static double[] magnitudes(short[] bloco) {
		// Only the first half of the bins is computed, indices 0 to 511, which covers the 140 to
		// 259 range the tables use.
		double[] magnitudes = new double[BLOCO / 2];
		for (int k = 0; k < magnitudes.length; k++) {
			double real = 0, imaginaria = 0;
			for (int i = 0; i < BLOCO; i++) {
				// This is a direct DFT, BLOCO multiplications per bin for every block, with no
				// FFT.
				real += bloco[i] * COSSENO[(k * i) % BLOCO];
				imaginaria -= bloco[i] * SENO[(k * i) % BLOCO];
			}
			// Adding 1 keeps log10 finite: an all-zero block gives 0 dB instead of minus infinity.
			magnitudes[k] = 20 * Math.log10(1 + Math.hypot(real, imaginaria));
		}
		return magnitudes;
	}

	// Digitos da posicao 0 ate o primeiro -1: tipo 1, 2 ou 3, o IdSync e o ultimo digito da soma
	// dos outros. Qualquer outra coisa e ignorada (null).
	static String mensagem(int[] digitos) {
		String mensagem = "";
		int soma = 0;
		// Digits after the first -1 are ignored; with no -1 the whole array is read.
		for (int i = 0; i < digitos.length && digitos[i] != -1; i++) {
			mensagem += digitos[i];
			soma += digitos[i];
		}
		// A type digit and a parity digit need at least one id digit between them, so a message
		// has at least 3 characters.
		if (mensagem.length() < 3 || "123".indexOf(mensagem.charAt(0)) < 0) {
			return null;
		}
		int paridade = mensagem.charAt(mensagem.length() - 1) - '0';
		// soma includes the parity digit, so the check is that the other digits sum to the parity
		// mod 10. For example, "145": 10 - 5 = 5 is accepted, while "146": 11 - 6 = 5 ≠ 6 returns
		// null.
		return (soma - paridade) % 10 == paridade ? mensagem : null;
	}

	void buscaRemetente(char tipo, String idsync) {
		// This broadcast is always sent first, before any lookup.
		sendBroadcast(new Intent("verificando_informacoes"));
		Intent it;
		// Without a network only the id and type travel, and type 3 is sent as "2" plus
		// facewhatts.
		if (!verifica_conexao_internet.verificaConexao(this)) {
			it = new Intent("alert_seminternet");
			it.putExtra("idsync", idsync);
			it.putExtra("tipo", tipo == '1' ? "1" : "2");
			if (tipo == '3') {
				it.putExtra("facewhatts", "1");
			}
		} else if (tipo == '1') {
			// doInBackground runs synchronously here on the recording thread.
			ArrayList<sync> remetente = new TaskAtualizar(this, idsync, "1").doInBackground();
			it = new Intent("alert_facebook");
			it.putExtra("sync", idsync);
			it.putExtra("tipo", "1");
			// When the lookup returns nothing, the intent still goes out but carries no user
			// fields.
			if (!remetente.isEmpty()) {
				it.putExtra("userid", remetente.get(0).getIdFb());
				it.putExtra("username", remetente.get(0).getNome());
			}
		} else {
			// Types 2 and 3 both query with "2" and differ only in the broadcast action.
			ArrayList<sync> remetente = new TaskAtualizar(this, idsync, "2").doInBackground();
			it = new Intent(tipo == '2' ? "alert_whatsApp" : "alert_faceWhats");
			it.putExtra("idsync", idsync);
			it.putExtra("tipo", "2");
			if (!remetente.isEmpty()) {
				it.putExtra("userid", remetente.get(0).getIdFb());
				it.putExtra("numero_telefone", remetente.get(0).getTelefone());
				it.putExtra("nome_usuario", remetente.get(0).getNome());
			}
		}
		// Exactly one alert intent is broadcast for each accepted message.
		sendBroadcast(it);
	}
}
