package br.alrolor;

import android.content.Context;
import android.util.Log;

/**
 * Each method opens "dados.db", runs one statement and closes it again. The handle is kept in the
 * shared static Banco.db.
 */
public class Insert_Banco
{
	Context ctx;
	//variavel que recebe o contexto
	public Insert_Banco(Context ctx)
	{
		this.ctx = ctx;
	}
	
	//funcao reponsavel por inserir os dados do usuario na tabela "dados" SQLite
	public void InsertDados(int dadosID,String UserId,String NossoID,String Nome,String Telefone, String NomeInicial, String NomeFinal, String Localizacao, String Aniversario, String Username)
	{
		try
		{
			//cria objeto tipo banco do SQLite
			Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
			//comando SQL para inserir os dados recebidos de acordo com as variaveis recebidas acima
			String sql = "INSERT INTO dados (dadosID,UserId,IdSync,Nome,Telefone,NomeInicial,NomeFinal,Localizacao,Aniversario,Username) values (?,?,?,?,?,?,?,?,?,?)";
			
			// Values are bound positionally and must follow the column list. NossoID goes into
			// column IdSync.
			Banco.db.execSQL(sql, new Object[]{dadosID, UserId, NossoID, Nome, Telefone, NomeInicial, NomeFinal, Localizacao, Aniversario, Username});
			Log.i("OK1 Tabela Dados", sql);
			Banco.db.close();
		}
		catch (Exception erro)
		{
			//exibe no log mensagem em caso de erro ao inserir os dados do usuario no banco
			Log.e("ERRO", "Erro ao inserir dados na tabela Dados " + erro);
			// Errors are logged and not rethrown, so callers cannot tell whether the row was
			// written.
			Banco.db.close();
		}
	}
	
	public void InsertSyncLista(String idFacebook,String _tipo,String idNosso,String telefone,String nome,String data)
	{
		try
		{
			//cria objeto tipo banco do SQLite
			Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
			//comando SQL para inserir os dados recebidos de acordo com as variaveis recebidas acima
			String sql = "INSERT INTO sync (idFacebook,tipo,idNosso,telefone,nome,data) values (?,?,?,?,?,?)";
			
			// Every value, including data and tipo, is stored as the string passed in.
			Banco.db.execSQL(sql, new Object[]{idFacebook, _tipo, idNosso, telefone, nome, data});
			Log.i("OK1 Tabela Sync", sql);
			Banco.db.close();
		}
		catch (Exception erro)
		{
			//exibe no log mensagem em caso de erro ao inserir os dados do usuario no banco
			Log.e("ERRO", "Erro ao inserir dados na tabela Dados " + erro);
			Banco.db.close();
		}		
	}
	
	
	//funcao reponsavel por inserir o codigo de usuario do AlroLor
	public void insertIdSync(String IdSync)
	{
		try
		{
			//cria objeto tipo banco do SQLite
			Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
			//comando SQL para inserir os dados recebidos de acordo com as variaveis recebidas acima
			String sql = "UPDATE dados set IdSync = ? Where dadosID = 1";
			
			Banco.db.execSQL(sql, new Object[]{IdSync});
			Log.i("OK1 Tabela Dados", sql);
			Banco.db.close();
		}
		catch (Exception erro)
		{
			//exibe no log mensagem em caso de erro ao inserir os dados do usuario no banco
			Log.e("ERRO", "Erro ao inserir IdSync na tabela Dados " + erro);
			Banco.db.close();
		}
	}
	
	public void updateListaFacebook(String IdSync,String Nome,String IdFB)
	{
		try
		{
			//cria objeto tipo banco do SQLite
			Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
			//comando SQL para inserir os dados recebidos de acordo com as variaveis recebidas acima
			String sql = "UPDATE sync set idFacebook = ?, nome = ? Where idNosso = ?";
			
			// Argument order differs from the parameter order: IdFB and Nome fill the SET clause,
			// and IdSync goes last for the WHERE. Every sync row with that idNosso is updated.
			Banco.db.execSQL(sql, new Object[]{IdFB, Nome, IdSync});
			Log.i("OK1 Tabela sync", sql);
			Banco.db.close();
		}
		catch (Exception erro)
		{
			//exibe no log mensagem em caso de erro ao inserir os dados do usuario no banco
			Log.e("ERRO", "Erro ao atualizar a tabela sync " + erro);
			Banco.db.close();
		}
	}
	
	public void updateListaTelefone(String IdSync,String Nome,String IdFB,String Telefone)
	{
		try
		{
			//cria objeto tipo banco do SQLite
			Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
			//comando SQL para inserir os dados recebidos de acordo com as variaveis recebidas acima
			String sql = "UPDATE sync set idFacebook = ?, nome = ?, telefone = ? Where idNosso = ?";
			
			// Same layout as updateListaFacebook, with Telefone as the third placeholder and
			// IdSync last.
			Banco.db.execSQL(sql, new Object[]{IdFB, Nome, Telefone, IdSync});
			Log.i("OK1 Tabela sync", sql);
			Banco.db.close();
		}
		catch (Exception erro)
		{
			//exibe no log mensagem em caso de erro ao inserir os dados do usuario no banco
			Log.e("ERRO", "Erro ao atualizar a tabela sync " + erro);
			Banco.db.close();
		}
	}
	
	
	//funcao reponsavel por gravar o telefone do usuario
	public void insertTelefone(String Telefone)
	{
		try
		{
			//cria objeto tipo banco do SQLite
			Banco.db = ctx.openOrCreateDatabase("dados.db", Context.MODE_PRIVATE, null);
			//comando SQL para inserir os dados recebidos de acordo com as variaveis recebidas acima
			String sql = "UPDATE dados set Telefone = ? Where dadosID = 1";
			
			Banco.db.execSQL(sql, new Object[]{Telefone});
			Log.i("OK1 Tabela Dados", sql);
			Banco.db.close();
		}
		catch (Exception erro)
		{
			//exibe no log mensagem em caso de erro ao inserir os dados do usuario no banco
			Log.e("ERRO", "Erro ao inserir telefone na tabela Dados " + erro);
			Banco.db.close();
		}
	}
}
