/*
 * Stand-in da agenda de contatos do aparelho (o Robolectric nao tem nenhuma): um ContentProvider
 * em ContactsContract.AUTHORITY que guarda o que se insere e responde as consultas de
 * Phone.CONTENT_URI com nome, numero e id do contato.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

public class ContatosProvider extends ContentProvider {

	int contatos = 0;
	final List<ContentValues> dados = new ArrayList<ContentValues>();
	/** O cursor da ultima consulta, para ver se quem consultou o fechou. */
	public Cursor ultimaConsulta;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.equals(RawContacts.CONTENT_URI)) {
			return ContentUris.withAppendedId(uri, ++contatos);
		}
		if (uri.equals(Data.CONTENT_URI)) {
			dados.add(new ContentValues(values));
			return ContentUris.withAppendedId(uri, dados.size());
		}
		throw new IllegalArgumentException("uri desconhecida: " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// uri, projection, selection and sortOrder are ignored: every query gives all phone rows
		// with these three columns, unlike the Android contacts provider, which applies them.
		MatrixCursor c = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID });
		for (ContentValues fone : dados) {
			if (Phone.CONTENT_ITEM_TYPE.equals(fone.getAsString(Data.MIMETYPE))) {
				String nome = null;
				for (ContentValues d : dados) {
					if (StructuredName.CONTENT_ITEM_TYPE.equals(d.getAsString(Data.MIMETYPE))
							&& d.getAsLong(Data.RAW_CONTACT_ID).equals(fone.getAsLong(Data.RAW_CONTACT_ID))) {
						nome = d.getAsString(StructuredName.DISPLAY_NAME);
					}
				}
				c.addRow(new Object[] { nome, fone.getAsString(Phone.NUMBER), fone.getAsLong(Data.RAW_CONTACT_ID) });
			}
		}
		ultimaConsulta = c;
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * delete and update change nothing and report 0 rows, whatever matches.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
