/*
 * Parte do aparelho sob o Robolectric: o ShadowAudioTrack so entrega aos seus ouvintes o que se
 * escreve em bytes; aqui o que o app escreve em short[] (PCM 16 bits) vai pelo mesmo caminho.
 */
package host;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Implements(AudioTrack.class)
public class SombraAudioTrack extends ShadowAudioTrack {

	@Implementation
	protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
		ByteBuffer bytes = ByteBuffer.allocate(sizeInShorts * 2).order(ByteOrder.LITTLE_ENDIAN);
		bytes.asShortBuffer().put(audioData, offsetInShorts, sizeInShorts);
		return native_write_byte(bytes.array(), 0, sizeInShorts * 2, format, isBlocking) / 2;
	}
}
