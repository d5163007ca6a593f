/*
 * Shows two ActionBar tabs, each backed by a fragment that a NavegacaoTabs listener swaps into
 * fragmentContainer. The starting tab is the saved "indiceTab" value, else 0; an intent extra
 * "flag" of "0" or "1" then overrides it. Every selection copies the tab position into the static
 * tabSelecionada. The refresh menu item needs a network connection: AtualizarLista reloads the
 * current tab, MainActivity.terminouDownImage is cleared and the same tab is selected again.
 * Otherwise a no-internet message is shown.
 */
package br.alrolor;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class Lista_Sync extends FragmentActivity
{
	/**
	 * Static, and written in onTabSelected: 0 for the Facebook tab and 1 for the second, following
	 * the order the tabs are added.
	 */
	public static int tabSelecionada;        
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista__sync);
        //pega referencia a ActionBar e menu de escolha de abas
		ActionBar ab = getActionBar();

		ab.setDisplayHomeAsUpEnabled(true);		
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
		View viewActionBar = getLayoutInflater().inflate(R.layout.text_style_actionbar, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(//Center the textview in the ActionBar !
				ActionBar.LayoutParams.WRAP_CONTENT, 
				ActionBar.LayoutParams.MATCH_PARENT, 
				Gravity.CENTER);
		TextView textviewTitle = (TextView)viewActionBar.findViewById(R.id.mytext);
		textviewTitle.setText("Social Sync");
		
		ab.setCustomView(viewActionBar, params);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setIcon(R.drawable.seta_voltar);
		ab.setHomeButtonEnabled(true);
		// ativa o modo de navegacao por abas
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				
		//Primeiro Tab
		Tab tab1 = ab.newTab();
		tab1.setText("Facebook");
		tab1.setIcon(R.drawable.icon_facebook);
		tab1.setTabListener(new NavegacaoTabs(new Fragment1()));
		// Passing false adds the tab without selecting it. Selection happens only after both tabs
		// exist.
		ab.addTab(tab1,false);
		
		//Segundo Tab
		Tab tab2 = ab.newTab();
		tab2.setText("Whatts");
		tab2.setIcon(R.drawable.icon_whatsapp);
		tab2.setTabListener(new NavegacaoTabs(new Fragment2()));
		ab.addTab(tab2,false);

		if(savedInstanceState != null)
		{ // restore the tab state
			// onSaveInstanceState keeps the selected tab under "indiceTab".
			int indiceTab = savedInstanceState.getInt("indiceTab");
			this.getActionBar().setSelectedNavigationItem(indiceTab);
		} 
		else
		{ // state novo
			// Selecting index 0 fires onTabSelected, which puts Fragment1 into the container.
			this.getActionBar().setSelectedNavigationItem(0);
		}
		
		Bundle parametro = getIntent().getExtras();
		Log.e("", "Teste "+parametro);
		if (parametro!=null)
		{
			String tipo = (parametro.getString("flag"));
			Log.e("","tipo lista sync = "+tipo);
			// When extras exist they must carry a "flag" string. Any value other than "0" or "1"
			// keeps the tab chosen above.
			if (tipo.equals("0"))
			{
				getActionBar().setSelectedNavigationItem(0);
			}
			else if (tipo.equals("1"))
			{
				getActionBar().setSelectedNavigationItem(1);
			}
		}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	// Read back in onCreate so the same tab is restored after the activity is recreated, for
    	// example on rotation.
    	outState.putInt("indiceTab", getActionBar().getSelectedNavigationIndex());
    }
    
  //cria um menu com a opcao de atualizar
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Id 0 is the value onOptionsItemSelected tests for the refresh action.
		MenuItem atualizar = menu.add(0,0,0,"Atualizar");
		atualizar.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);//Permite que a opcao de atualizar apareca na ActionBar
		atualizar.setIcon(android.R.drawable.ic_menu_rotate);
		return true;
	}
	
	//determina as acoes caso as opcoes do menu sejam selecionadas
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		int id = item.getItemId();
		if(id==android.R.id.home)
		{
			Intent it = new Intent(this, MainActivity.class);
			// CLEAR_TOP closes the activities above an existing MainActivity instead of stacking a
			// new copy on top.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			result = super.onOptionsItemSelected(item);
		}
		else if(id == 0)
		{
			//verifica se ha conexao com a internet
			if (verifica_conexao_internet.verificaConexao(getBaseContext()))
			{
				//atualiza a lista da aba selecionada
				AtualizarLista.atualizarListaMenu(getBaseContext(), Lista_Sync.this, item,getActionBar().getSelectedNavigationIndex());
				//indica que o download das imagens ainda nao terminou
				MainActivity.terminouDownImage = false;
				
				if (getActionBar().getSelectedNavigationIndex() == 0)
				{
					getActionBar().setSelectedNavigationItem(0);
				}
				else
				{
					getActionBar().setSelectedNavigationItem(1);
				}
			}
			else
			{
				// With no connection nothing is refreshed and terminouDownImage is left as it was.
				mensagem.send(getBaseContext().getResources().getString(R.string.atualizar_seminternet),getBaseContext().getResources().getString(R.string.internet_indisponivel),Lista_Sync.this,android.R.drawable.ic_menu_rotate);
			}
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Each listener keeps the one fragment instance created in onCreate, so switching back re-adds
	 * that same object.
	 */
	private class NavegacaoTabs implements ActionBar.TabListener
    {
    	private Fragment frag;
    	    	
    	public NavegacaoTabs(Fragment frag) {
			super();
			this.frag = frag;
		}
    	
		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft)
		{
			tabSelecionada = tab.getPosition();
			Log.e("","tabSelecionada = "+tabSelecionada);
			android.support.v4.app.FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
			// Uses the support FragmentManager instead of the passed ft because the fragments are
			// support-library Fragments. ft stays unused.
			fts.replace(R.id.fragmentContainer, frag);
			fts.commit();			
		}

		
		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft)
		{
			android.support.v4.app.FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
            // The container stays empty until the newly chosen tab's onTabSelected replaces its
            // content.
            fts.remove(frag);
            fts.commit();
		}

		
		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft)
		{
			// Only logs. Choosing the current tab again, including from the refresh path, does not
			// replace the fragment.
			Log.i("Script", "onTabReselected()");
		}
    }
}
