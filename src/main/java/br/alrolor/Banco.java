/*
 * Started service that creates the SQLite database file dados.db with its dados and sync tables if
 * they are absent, then closes the database and stops itself. onStart posts this Runnable to a new
 * Handler, so run executes after onStart returns, on the looper of the thread that called onStart.
 */
package br.alrolor;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class Banco extends Service implements Runnable{
	/**
	 * Static and public; once run finishes it refers to a closed database.
	 */
	public static SQLiteDatabase db;    
	public Cursor cursor,cursor2;
	private Handler handler;

	@Override
	public IBinder onBind(Intent arg0) {
	return null;
	}


	@Override
	public void onStart(Intent intent, int startId) {
	handler = new Handler();
	handler.post(this);
	}

	@Override
	  public void run() {

		db = openOrCreateDatabase("dados.db", MODE_PRIVATE, null);
	   // AÇAO PARA CRIAR TABELA DADOS, CONTENDO TODAS COLUNAS DO BANCO
        try {  	

            StringBuilder strb = new StringBuilder();
            strb.append("CREATE TABLE IF NOT EXISTS  [dados] (");
            strb.append(" [dadosID] INTEGER PRIMARY KEY NOT NULL,");
            strb.append(" [UserId] [VARCHAR2(50)],");
            strb.append(" [IdSync] [VARCHAR2(50)],");
            strb.append(" [Nome] [VARCHAR2(50)],");
            strb.append(" [Telefone] [VARCHAR2(50)],");
            strb.append(" [NomeInicial] [VARCHAR2(50)], ");
            strb.append(" [NomeFinal] [VARCHAR2(50)],");
            strb.append(" [Localizacao] [VARCHAR2(50)],");
            strb.append(" [Aniversario] [VARCHAR2(50)],");
            strb.append(" [Username] [VARCHAR2(50)]);");
            db.execSQL(strb.toString());    
            Log.d("Tabela","Criou tabela dados");
              
        } catch (Exception e) {
              Log.v("Erro", "Erro ao Criar tabela dados  " + e);
        }
        
        
        // Kept in its own try, so a failure creating dados does not stop the sync table from being
        // attempted.
        try {  	
		    		  
			String sql2="Create table if not exists[sync]([sync_id] INTEGER PRIMARY KEY AUTOINCREMENT ,[idFacebook] Varchar2[50],[tipo] Varchar2[50],[idNosso] Varchar2[50],[telefone] Varchar2[50],[nome] Varchar2[50],[data] Varchar2[50])";
			db.execSQL(sql2);
						    
          } catch (Exception e) {
              Log.v("Erro", "Erro ao Criar tabela dados  " + e);
          }
        
        db.close();
        // onBind returns null, so the service is only ever started, and it ends itself after both
        // creation attempts.
        stopSelf();   
		 
    }
	
}
