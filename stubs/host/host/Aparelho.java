/*
 * Stand-in da parte do sistema Android que o Robolectric nao faz: inicia os servicos que o app pede
 * (uma instancia por classe) e destroi os que se pararam, informa ao ActivityManager os que rodam,
 * abre as activities pedidas em pilha, da ao app uma assinatura, as permissoes que o usuario
 * concederia e um id de aparelho, registra a agenda de contatos e liga alto-falantes e microfone
 * ao ar (Ar). Tambem mostra cada tela: activity, textos visiveis e um PNG em target/telas.
 */
package host;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Aparelho {

	public final Application app = RuntimeEnvironment.getApplication();
	public final ServidorSinc servidor = new ServidorSinc();
	public final Ar ar = new Ar();
	public final ContatosProvider contatos;
	public final Map<Class<?>, ServiceController<? extends Service>> servicos = new LinkedHashMap<Class<?>, ServiceController<? extends Service>>();
	public final List<ActivityController<? extends Activity>> pilha = new ArrayList<ActivityController<? extends Activity>>();
	int telas = 0;

	public Aparelho() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("0a1b2c3d4e5f") };
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		contatos = Robolectric.setupContentProvider(ContatosProvider.class, ContactsContract.AUTHORITY);
		ShadowAudioTrack.addAudioDataListener(ar);
		ShadowAudioRecord.setSource(ar);
		servidor.iniciar();
		// Um processo novo do app comeca sem sessao do Facebook
		Field sessao = Session.class.getDeclaredField("activeSession");
		sessao.setAccessible(true);
		sessao.set(null, null);
	}

	// Fecha as activities e os servicos e tira o servidor do ar
	public void desligar() {
		for (int i = pilha.size() - 1; i >= 0; i--) {
			pilha.remove(i).pause().stop().destroy();
		}
		for (ServiceController<? extends Service> s : servicos.values()) {
			s.destroy();
		}
		servicos.clear();
		servidor.parar();
	}

	public void semInternet() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	public Activity iniciar(Intent it) {
		ActivityController<? extends Activity> anterior = pilha.isEmpty() ? null : pilha.get(pilha.size() - 1);
		if (anterior != null) {
			anterior.pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(classe(it).asSubclass(Activity.class), it).setup();
		pilha.add(c);
		if (anterior != null) {
			anterior.stop();
		}
		return c.get();
	}

	public Activity topo() {
		return pilha.isEmpty() ? null : pilha.get(pilha.size() - 1).get();
	}

	// Roda a fila da thread principal e faz o papel do sistema ate nada mais mudar
	public void passo() {
		// Uma tarefa que se repoe sem parar gira so um numero limitado de vezes a cada passo
		int tarefas = 300;
		for (int volta = 0; volta < 50; volta++) {
			boolean mudou = false;
			// Unlike a real main looper, which runs without limit, at most 300 tasks run per passo
			// call, and that budget is shared by all 50 rounds rather than reset each round.
			for (; tarefas > 0 && !shadowOf(Looper.getMainLooper()).isIdle(); tarefas--) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				mudou = true;
			}
			for (Map.Entry<Class<?>, ServiceController<? extends Service>> s : new ArrayList<>(servicos.entrySet())) {
				if (shadowOf(s.getValue().get()).isStoppedBySelf()) {
					servicos.remove(s.getKey());
					s.getValue().destroy();
					mudou = true;
				}
			}
			Intent servico = shadowOf(app).getNextStartedService();
			if (servico != null) {
				ServiceController<? extends Service> s = servicos.get(classe(servico));
				if (s == null) {
					s = Robolectric.buildService(classe(servico).asSubclass(Service.class), servico).create();
					servicos.put(classe(servico), s);
				}
				// The startId passed is the round number, so it restarts at 0 on every passo call
				// and repeats across calls, unlike Android, which gives each start request of a
				// service a new, increasing startId.
				s.withIntent(servico).startCommand(0, volta);
				mudou = true;
			}
			for (int i = pilha.size() - 1; i >= 0; i--) {
				if (pilha.get(i).get().isFinishing()) {
					ActivityController<? extends Activity> c = pilha.remove(i);
					c.pause().stop().destroy();
					if (i == pilha.size() && i > 0) {
						pilha.get(i - 1).restart().resume();
					}
					mudou = true;
				}
			}
			if (!mudou) {
				break;
			}
		}
		List<ActivityManager.RunningServiceInfo> rodando = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (Class<?> c : servicos.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, c);
			rodando.add(info);
		}
		// Each RunningServiceInfo gets only its service component; pid, started and the other
		// fields keep their defaults, unlike the ones Android fills in.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(rodando);
	}

	// Passa o tempo real, rodando o sistema, ate a condicao valer ou o prazo acabar
	public boolean esperar(long prazo, BooleanSupplier condicao) throws InterruptedException {
		long fim = System.currentTimeMillis() + prazo;
		do {
			passo();
			if (condicao.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < fim);
		return false;
	}

	// Abre a ultima activity do app que foi pedida, se houver; as de outros apps ficam so pedidas
	public Activity proxima() {
		Intent it = null;
		Intent seguinte;
		// Earlier requests of this app are dropped too, whereas Android would start each requested
		// activity.
		while ((seguinte = shadowOf(app).getNextStartedActivity()) != null) {
			if (seguinte.getComponent() != null && seguinte.getComponent().getPackageName().equals(app.getPackageName())) {
				it = seguinte;
			}
		}
		if (it == null) {
			return null;
		}
		Activity a = iniciar(it);
		passo();
		return a;
	}

	public Class<?> classe(Intent it) {
		try {
			return Class.forName(it.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public Dialog dialogo() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	// Os textos visiveis da tela, do dialogo aberto e do ultimo aviso (toast)
	public String textos() {
		StringBuilder s = new StringBuilder();
		textos(topo().getWindow().getDecorView(), s);
		if (dialogo() != null) {
			s.append(" || dialogo:");
			textos(dialogo().getWindow().getDecorView(), s);
		}
		if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty()) {
			s.append(" || aviso: ").append(ShadowToast.getTextOfLatestToast());
		}
		return s.toString();
	}

	public static String textos(View v) {
		StringBuilder s = new StringBuilder();
		textos(v, s);
		return s.toString();
	}

	static void textos(View v, StringBuilder s) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			s.append(" [").append(((TextView) v).getText()).append("]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				textos(((ViewGroup) v).getChildAt(i), s);
			}
		}
	}

	// Imprime a tela e grava seu PNG (com o dialogo aberto por cima) em target/telas
	public String tela(String nome) throws Exception {
		String t = topo().getClass().getSimpleName() + ":" + textos();
		System.out.println("TELA " + nome + " = " + t);
		View fundo = topo().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(fundo.getWidth(), 1), Math.max(fundo.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		fundo.draw(canvas);
		if (dialogo() != null) {
			View d = dialogo().getWindow().getDecorView();
			d.measure(View.MeasureSpec.makeMeasureSpec(b.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(b.getHeight(), View.MeasureSpec.AT_MOST));
			d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
			canvas.translate(b.getWidth() / 20, (b.getHeight() - d.getMeasuredHeight()) / 2);
			d.draw(canvas);
		}
		File pasta = new File("target/telas");
		pasta.mkdirs();
		try (FileOutputStream saida = new FileOutputStream(new File(pasta, String.format("%02d-%s.png", ++telas, nome)))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
		return t;
	}
}
