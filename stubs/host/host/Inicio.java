/*
 * O inicio do app sob o Robolectric (o host aqui): abre a activity lancadora do manifesto com o
 * aparelho (Aparelho) e o servidor substituto no ar e segue as telas, mostrando cada uma.
 * Configuracoes: -Drede=off (sem internet); -Dfacebook.id=... -Dfacebook.nome="..." (a conta do
 * login) e -Dtelefone="55 11 987654321" (pais, DDD e numero do cadastro).
 */
package host;

import android.app.Activity;
import android.widget.EditText;

import br.alrolor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

	@Test
	public void iniciar() throws Exception {
		Aparelho a = new Aparelho();
		if ("off".equals(System.getProperty("rede"))) {
			a.semInternet();
		}
		a.iniciar(a.app.getPackageManager().getLaunchIntentForPackage(a.app.getPackageName()));
		String abertura = a.tela("abertura");
		// os pontos do carregamento andam; sem internet o aviso pisca
		a.esperar(1700, () -> !abertura.endsWith(a.textos()));
		a.tela("abertura");
		a.esperar(12000, () -> shadowOf(a.app).peekNextStartedActivity() != null);
		Activity login = a.proxima();
		a.tela("login");
		if (System.getProperty("facebook.id") == null) {
			return;
		}
		login.findViewById(R.id.fbLogin).performClick();
		a.passo();
		a.tela("login-tocado");
		String[] telefone = System.getProperty("telefone", "").split(" ");
		if (a.dialogo() == null || telefone.length < 3) {
			return;
		}
		((EditText) a.dialogo().findViewById(R.id.edtCodPais)).setText(telefone[0]);
		((EditText) a.dialogo().findViewById(R.id.edtDDD)).setText(telefone[1]);
		((EditText) a.dialogo().findViewById(R.id.edtPhone1)).setText(telefone[2]);
		a.tela("telefone");
		a.dialogo().findViewById(R.id.btnDone).performClick();
		a.esperar(10000, () -> shadowOf(a.app).peekNextStartedActivity() != null);
		a.proxima();
		a.tela("principal");
	}
}
