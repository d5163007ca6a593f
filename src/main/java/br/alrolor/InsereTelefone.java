/*
 * Adds one contact to the device address book with no screen shown. It builds three insert
 * operations and applies them in one batch: a raw contact, a name row and a mobile phone row. Both
 * data rows point back to the raw contact made by the first operation.
 */
package br.alrolor;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.util.Log;

import java.util.ArrayList;

public class InsereTelefone {

	// Grava o contato na agenda do telefone sem abrir nenhuma tela
	public static void addAsContactAutomatic(Context ctx, Person p)
	{
		// The order in this list matters: the back references below use index 0, so the raw
		// contact insert must stay first.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// With account type and name both null, the raw contact is not tied to any sync account.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, p.getName())
				.build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
				.withValue(Phone.NUMBER, p.getMobile())
				.withValue(Phone.TYPE, Phone.TYPE_MOBILE)
				.build());
		try
		{
			// On failure the exception is only logged, so the caller gets no signal and carries
			// on.
			ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			Log.i("InsereTelefone", "Contato " + p.getName() + " gravado na agenda");
		}
		catch (Exception e)
		{
			Log.e("InsereTelefone", "Erro ao gravar o contato " + p.getName() + " " + e);
		}
	}
}
