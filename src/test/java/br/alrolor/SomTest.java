package br.alrolor;

import android.app.Activity;
import android.content.Intent;

import host.Aparelho;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SomTest {

	Aparelho a;
	Activity main;

	@Before
	public void cadastrado() throws Exception {
		a = new Aparelho();
		a.app.startService(new Intent(a.app, Banco.class));
		a.passo();
		String eu = a.servidor.setUsrNovo("100004", "011987654321", "358240051111110", "Ana Souza");
		new Insert_Banco(a.app).InsertDados(1, "100004", eu, "Ana Souza", "011987654321", "Ana", "Souza", "", null, null);
		main = a.iniciar(new Intent(a.app, MainActivity.class));
		a.passo();
	}

	@Test
	public void somDeOutroUsuarioAbreOPedidoDoFacebook() throws Exception {
		String outro = a.servidor.setUsrNovo("200007", "021912345678", "1", "Bruno Lima");
		MainActivity.mensagem_completa2 = "1" + outro + main_somaMensagem("1" + outro);
		new Utils(main).stop_servico_audio();
		main.startService(new Intent(main, serviceEnviaSom.class));
		assertTrue(a.esperar(5000, () -> a.dialogo() != null && a.textos().contains("Bruno Lima")));
		System.out.println(a.textos());
	}

	String main_somaMensagem(String m) {
		return ((MainActivity) main).somaMensagem(m);
	}
}
