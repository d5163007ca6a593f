/*
 * Holds one row of the sync table: a contact received by sound, with its sync id, Facebook id,
 * name, phone and date as plain strings.
 */
package br.alrolor;

/**
 * Uma linha da tabela sync: um contato recebido por som.
 */
public class sync {

	/**
	 * This is the row's own key, separate from IdSync, the sender's id on the server.
	 */
	private String Id;
	private String IdSync;
	private String IdFb;
	private String Nome;
	private String Telefone;
	private String Data;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getIdSync() {
		return IdSync;
	}

	public void setIdSync(String idSync) {
		IdSync = idSync;
	}

	public String getIdFb() {
		return IdFb;
	}

	public void setIdFb(String idFb) {
		IdFb = idFb;
	}

	public String getNome() {
		return Nome;
	}

	public void setNome(String nome) {
		Nome = nome;
	}

	public String getTelefone() {
		return Telefone;
	}

	public void setTelefone(String telefone) {
		Telefone = telefone;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}
}
