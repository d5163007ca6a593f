/*
 * Shows the rows returned by SelectBanco.ReturnoListaWhatts in a list, or an empty-state message
 * when there are none. Tapping a row opens a dialog (editarContato) with that row's name, phone
 * and locally stored photo. The dialog has buttons to call, to open the matching device contact
 * (redirectContato), to delete the row, or to cancel. The list is read only when the view is
 * created, so after a successful delete the fragment replaces itself with a new Fragment2 to
 * reload it.
 */
package br.alrolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Fragment2 extends Fragment {
    /**
     * Reassigned every time editarContato builds a dialog, so it only ever holds the call button
     * of the most recent dialog.
     */
    Button btnLigar;

    public Fragment2() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView lv;
        // Read once per view creation; the adapter and the click listener share this same list
        // instance, so list positions and row indexes stay aligned.
        ArrayList<sync> lista = SelectBanco.ReturnoListaWhatts(getActivity());
        View layout;
        // An empty list swaps in the lista_vazia layout with a message instead of the list view.
        if (lista.size() > 0) {
            layout = inflater.inflate(R.layout.tabwhatts, null);
            lv = (ListView) layout.findViewById(R.id.lv_whatts);
            lv.setAdapter(new ListaAdapterWhatts(lista, getActivity(), getActivity()));
            lv.setOnItemClickListener(listener(lista));
        } else {
            layout = inflater.inflate(R.layout.lista_vazia, null);
            TextView tvMsg = (TextView) layout.findViewById(R.id.tvMsg);
            tvMsg.setText(getActivity().getResources().getString(R.string.sem_whats_sincronizado));
        }
        return layout;
    }


    /**
     * Position p indexes straight into lista, so the list must not change after the adapter is set
     * or taps would hit the wrong row.
     */
    public AdapterView.OnItemClickListener listener(final ArrayList<sync> lista) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
                // The row's getId value is passed as posicao, which the dialog later uses as the
                // delete key.
                editarContato(getActivity(), lista.get(p).getNome(), lista.get(p).getIdFb(), lista.get(p).getTelefone(), lista.get(p).getId());
            }
        };
    }

    /**
     * Opens the first device contact whose phone NUMBER string equals telefone exactly. Formatting
     * differences such as spaces or a country prefix mean no match, and then nothing opens.
     */
    public void redirectContato(Activity act, String username, String idFb, String telefone) {
        Uri telefones = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String display_name = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        String phone_number = ContactsContract.CommonDataKinds.Phone.NUMBER;
        String _id = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        // Null projection and selection return every phone row, so all filtering happens in the
        // loop below.
        Cursor c = act.getContentResolver().query(telefones, null, null, null, null);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndexOrThrow(display_name));
            String fone = c.getString(c.getColumnIndexOrThrow(phone_number));
            String id = c.getString(c.getColumnIndexOrThrow(_id));
            if (fone.equals(telefone)) {
                // Builds the URI from CONTACT_ID so that the whole contact opens, not just the
                // phone data row.
                Uri uri = Uri.parse("content://com.android.contacts/contacts/" + id);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                // Stops at the first match; the cursor is closed after the loop whether or not a
                // match was found.
                break;
            }
        }
        c.close();
    }

    public void editarContato(final Context ctx, final String nome, final String idFB, final String Telefone, final String posicao) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // Created before the buttons are wired so that every click listener can capture it and
        // close the dialog.
        final AlertDialog alert = builder.create();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popup = inflater.inflate(R.layout.alert_visualizar_contato, null);
        TextView username_view = (TextView) popup.findViewById(R.id.username_view);
        TextView telefone = (TextView) popup.findViewById(R.id.tvTelefone);
        ImageView imgFb = (ImageView) popup.findViewById(R.id.imgFb);
        btnLigar = (Button) popup.findViewById(R.id.btnLigar);
        // An empty name shows a placeholder, and it also changes what the view/edit button does
        // further down.
        if (!nome.equals(""))
            username_view.setText(nome);
        else username_view.setText(ctx.getResources().getString(R.string.desconhecido));

        if (!Telefone.equals(""))
            telefone.setText(Telefone);
        else telefone.setText(ctx.getResources().getString(R.string.telefone_desconhecido));

        btnLigar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("btnLigar", "telefone " + Telefone);
                // FLAG_ACTIVITY_NEW_TASK lets ctx start the call even when it is not an Activity
                // context. An empty phone shows a toast instead of calling.
                if (!Telefone.equals("")) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Telefone));
                    callIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(callIntent);
                } else {
                    Toast.makeText(ctx, "" + ctx.getResources().getString(R.string.opcao_desabilitada), Toast.LENGTH_LONG).show();
                }

                // The dialog is closed in both branches.
                alert.cancel();
            }
        });


        File sdCardDirectory = Environment.getExternalStorageDirectory();
        // The photo is expected at <external storage>/Social Sync/<idFB>.jpg. For example, idFB
        // "123" gives ".../Social Sync/123.jpg".
        File dir = new File(sdCardDirectory, "Social Sync/" + idFB + ".jpg");
        // Verifica se a foto do contato existe
        if (dir.exists()) {
            AbrirImagem.showImage(sdCardDirectory + "/Social Sync/" + idFB + ".jpg", imgFb);
        } else {
            // Uses the fragment's own getResources, so the fragment must be attached when the
            // dialog is built.
            imgFb.setImageDrawable(getResources().getDrawable(R.drawable.perfil_sem_foto));
        }

        popup.setBackgroundColor(ctx.getResources().getColor(R.color.cinza_borda));
        alert.setView(popup);
        alert.setTitle(ctx.getResources().getString(R.string.contato_whats));
        Button btnVisualizar = (Button) popup.findViewById(R.id.btnVisualizar);
        btnVisualizar.setText(ctx.getResources().getString(R.string.editar));
        btnVisualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty name searches the device contacts by phone; otherwise a message is
                // shown with the click_atualizar_menu and detalhes_desatualizados strings.
                if (!nome.equals(""))
                    redirectContato(getActivity(), nome, idFB, Telefone);
                else
                    mensagem.send(ctx.getResources().getString(R.string.click_atualizar_menu), ctx.getResources().getString(R.string.detalhes_desatualizados), getActivity(), android.R.drawable.ic_menu_rotate);
                alert.cancel();
            }
        });

        Button btnExcluir = (Button) popup.findViewById(R.id.btnExcluir);
        btnExcluir.setText(ctx.getResources().getString(R.string.excluir));
        btnExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SelectBanco.delete is called with 2 and the row id. On success, replacing the
                // fragment with a new Fragment2 reruns onCreateView, which is the only point where
                // the list is reloaded.
                if (SelectBanco.delete(ctx, 2, posicao)) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.contato) + " " + nome + " " + ctx.getResources().getString(R.string.excluido_sucesso), Toast.LENGTH_LONG).show();
                    FragmentTransaction fts = getActivity().getSupportFragmentManager().beginTransaction();
                    fts.replace(R.id.fragmentContainer, new Fragment2());
                    fts.commit();
                } else {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.falha_excluir_contato), Toast.LENGTH_LONG).show();
                }
                alert.cancel();
            }
        });

        Button btnCancelar = (Button) popup.findViewById(R.id.btnCancelar);
        btnCancelar.setText(ctx.getResources().getString(R.string.cancelar));
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });
        // Shown last, after every view and listener has been set up.
        alert.show();
    }

}
