/*
 * Parte do aparelho sob o Robolectric: o ar entre alto-falantes e microfone. O que os AudioTrack
 * tocam (ShadowAudioTrack) soa a partir do momento em que foi escrito e se soma ao que ja soa; o
 * microfone (ShadowAudioRecord) le esse som no tempo real, 44100 amostras por segundo, com um
 * quarto da amplitude, a de um aparelho a um palmo de distancia.
 */
package host;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Ar implements ShadowAudioTrack.OnAudioDataWrittenListener, ShadowAudioRecord.AudioRecordSource {

	static final int TAXA = 44100;
	final long inicio = System.nanoTime();
	final List<Long> inicios = new ArrayList<Long>();
	final List<short[]> sons = new ArrayList<short[]>();
	long cursor = 0;

	long agora() {
		return (System.nanoTime() - inicio) * TAXA / 1000000000L;
	}

	@Override
	public synchronized void onAudioDataWritten(AudioTrack audioTrack, byte[] audioData, AudioFormat format) {
		short[] som = new short[audioData.length / 2];
		ByteBuffer.wrap(audioData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(som);
		inicios.add(agora());
		sons.add(som);
	}

	// Nada mais soa no ar
	public synchronized boolean silencio() {
		for (int s = 0; s < sons.size(); s++) {
			if (inicios.get(s) + sons.get(s).length > agora()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
		long fim;
		synchronized (this) {
			// Um microfone que ficou sem ler volta a ouvir o presente
			cursor = Math.max(cursor, agora() - sizeInShorts);
			fim = cursor + sizeInShorts;
		}
		// isBlocking is ignored: every read waits until its samples have passed in real time,
		// whereas AudioRecord in non-blocking mode returns at once with what it has.
		while (agora() < fim) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				return 0;
			}
		}
		synchronized (this) {
			for (int i = 0; i < sizeInShorts; i++) {
				long t = cursor + i;
				int soma = 0;
				for (int s = 0; s < sons.size(); s++) {
					long j = t - inicios.get(s);
					if (j >= 0 && j < sons.get(s).length) {
						soma += sons.get(s)[(int) j];
					}
				}
				audioData[offsetInShorts + i] = (short) (soma / 4);
			}
			cursor = fim;
			for (int s = sons.size() - 1; s >= 0; s--) {
				if (inicios.get(s) + sons.get(s).length < cursor) {
					inicios.remove(s);
					sons.remove(s);
				}
			}
		}
		return sizeInShorts;
	}
}
