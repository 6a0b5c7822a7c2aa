/*
 * Shows one of three dialog bodies for a single record, chosen by the view id given to
 * newInstance: trip header fields, container return data, or an inspection-note image. newInstance
 * stores the id and the JSON record in plain fields. onCreateDialog removes the title and onStart
 * stretches the window to full width. onCreateView then inflates the chosen layout and fills its
 * text views from the record. For the image case it starts downloadInspeccion, whose background
 * step fetches a PNG and whose UI-thread step shows it, or a placeholder, in the zoomable view and
 * hides the loader.
 */
package com.jalvebex;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ralravio.sysmobile3.R;
import com.global.Utiles;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class DialogWindow extends DialogFragment {

    /**
     * Layout selector; it must match one of the three ids tested in onCreateView, otherwise
     * onCreateView returns a null view.
     */
    private int viewId;
    /**
     * Read only through optString, so a missing key yields an empty string rather than an
     * exception.
     */
    private JSONObject datosRegistro;

    public static DialogWindow newInstance(int viewId, JSONObject dato) {
        DialogWindow f = new DialogWindow();
        f.viewId = viewId;
        f.datosRegistro = dato;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id and record are held in fields, not in a Bundle, so keeping the instance across
        // configuration changes is what lets them survive the fragment's recreation.
        setRetainInstance(true);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if ( d != null ) {
            // Done in onStart because the dialog and its window exist by then; the width fills the
            // screen and the height fits the content.
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        View vView = null;
        switch (viewId){
            case R.id.imgInformacion:{
                vView = inflater.inflate(R.layout.encabezado_viaje, container,
                        false);
                TextView txtPlaca = (TextView) vView.findViewById(R.id.txtPlaca);
                // With an empty record each text view keeps whatever text the layout gives it; the
                // same check guards each of the four fields.
                if (datosRegistro.length() > 0){
                    txtPlaca.setText(datosRegistro.optString("Placa"));
                }
                TextView txtTrailer = (TextView) vView.findViewById(R.id.txtTrailer);
                if (datosRegistro.length() > 0){
                    txtTrailer.setText(datosRegistro.optString("PlacaTrailer"));
                }
                TextView txtNumRemesa = (TextView) vView.findViewById(R.id.txtNumRemesa);
                if (datosRegistro.length() > 0){
                    txtNumRemesa.setText(datosRegistro.optString("NumeroRemesa"));
                }
                TextView txtDocCliente = (TextView) vView.findViewById(R.id.txtDocCliente);
                if (datosRegistro.length() > 0){
                    txtDocCliente.setText(datosRegistro.optString("DocumentoCliente"));
                }
                break;
            }
            case R.id.imgDevolucion:{
                vView = inflater.inflate(R.layout.datos_devolucion, container,
                        false);
                TextView txtPlaca = (TextView) vView.findViewById(R.id.txtPlaca);
                txtPlaca.setText(datosRegistro.optString("PlacaVehiculoDevolucion"));
                TextView txtFecLimDevolucion = (TextView) vView.findViewById(R.id.txtFecLimDevolucion);
                // A date containing 1900-01-01 means no date and is shown as a single space, so
                // "1900-01-01T00:00:00" blanks the field while a real date is shown as received;
                // the same rule applies to the two dates below.
                if (datosRegistro.optString("FechaLimiteDevolucion").contains("1900-01-01")){
                    txtFecLimDevolucion.setText(" ");
                }else {
                    txtFecLimDevolucion.setText(datosRegistro.optString("FechaLimiteDevolucion"));
                }
                TextView txtFecDevolucion = (TextView) vView.findViewById(R.id.txtFecDevolucion);
                if (datosRegistro.optString("FechaRealDevolucion").contains("1900-01-01")){
                    txtFecDevolucion.setText(" ");
                }else {
                    txtFecDevolucion.setText(datosRegistro.optString("FechaRealDevolucion"));
                }
                TextView txtPatio = (TextView) vView.findViewById(R.id.txtPatio);
                txtPatio.setText(datosRegistro.optString("PatioDevolucion"));
                TextView txtLugarEntrega = (TextView) vView.findViewById(R.id.txtLugarEntrega);
                txtLugarEntrega.setText(datosRegistro.optString("LugarEntregaContenedor"));
                TextView txtFecIniMora = (TextView) vView.findViewById(R.id.txtFecIniMora);
                if (datosRegistro.optString("FechaInicioMoras").contains("1900-01-01")){
                    txtFecIniMora.setText(" ");
                }else {
                    txtFecIniMora.setText(datosRegistro.optString("FechaInicioMoras"));
                }
                TextView txtDiasMora = (TextView) vView.findViewById(R.id.txtDiasMora);
                // A DiasMora containing a minus sign, such as "-4", is replaced by the DiasMora2
                // value; a missing DiasMora gives an empty string and shows as empty.
                if (datosRegistro.optString("DiasMora").contains("-")){
                    txtDiasMora.setText(datosRegistro.optString("DiasMora2"));
                }else {
                    txtDiasMora.setText(datosRegistro.optString("DiasMora"));
                }
                break;
            }
            case R.id.imgNotaInspeccion: {
                vView = inflater.inflate(R.layout.nota_inspeccion, container, false);
                // The download runs off the UI thread and can finish after the dialog closes,
                // which is why onPostExecute checks getView before touching any view.
                new downloadInspeccion().execute();
                break;
            }
        }
        return vView;
    }

    private class downloadInspeccion extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected synchronized void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... param) {
            Bitmap imgNotaInspeccion = null;
            try {
                // Agency code and remesa number are joined with no separator, so agency "01" and
                // remesa "5530" request .../remesas/015530NI.png.
                URL urlNotaInspeccion=new URL(Utiles.servidor + "Empresas/" + Utiles.nitTransportador + "/remesas/"
                        + datosRegistro.optString("CodigoAgencia") + datosRegistro.optString("NumeroRemesa") +
                        "NI.png");
                InputStream entrada = urlNotaInspeccion.openConnection().getInputStream();
                imgNotaInspeccion= BitmapFactory.decodeStream(entrada);
                entrada.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imgNotaInspeccion;
        }

        @Override
        protected synchronized void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The dialog was closed before the image arrived.
            if (getView() == null) return;
            // A null result shows the noimage drawable, so a failed download still replaces the
            // loader with a visible picture.
            if (result != null) {
                SubsamplingScaleImageView  imgNotaInspeccion = (SubsamplingScaleImageView) getView().findViewById(R.id.imgNotaInspeccion);
                imgNotaInspeccion.setImage(ImageSource.bitmap(result));
            }else {
                SubsamplingScaleImageView  imgNotaInspeccion = (SubsamplingScaleImageView) getView().findViewById(R.id.imgNotaInspeccion);
                imgNotaInspeccion.setImage(ImageSource.resource(R.drawable.noimage));
            }
            // The loader is hidden in both branches, once either the image or the placeholder is
            // set.
            getView().findViewById(R.id.loaderFoto).setVisibility(View.GONE);
        }
    }

}
