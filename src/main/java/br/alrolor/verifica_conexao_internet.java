/*
 * Reports whether the device currently has a usable network.
 */
package br.alrolor;

import android.content.Context;
import android.net.ConnectivityManager;

public class verifica_conexao_internet {

	// Mesmo teste da TelaLogo: ha uma rede ativa, disponivel e conectada
	public static boolean verificaConexao(Context ctx)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// It is false when there is no active network. getActiveNetworkInfo is called three times,
		// so each check reads the current state.
		return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
	}
}
