package com.global;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.ralravio.sysmobile3.Login;
import com.mivenia.Transportadoras;

import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class Utiles {
	
	private static Context context;
	private static ProgressDialog dialog = null;
	private static Thread sesion;//Controla la sesión del usuario.
	//Dirección del servidor, se cambia con la propiedad del sistema "servidor".
	public static String servidor = System.getProperty("servidor", "http://203.0.113.10:8080/SYSMOBILE/");
	//Usuario y clave con que main consulta el logo del cliente, se cambian con las propiedades del sistema "usuarioLogo" y "claveLogo".
	public static String usuarioLogo = System.getProperty("usuarioLogo", "admin");
	public static String claveLogo = System.getProperty("claveLogo", "1234");
	public static String Conexion = "";
	public static Bitmap logoCliente = null;
	public static Bitmap logoGenerador = null;
	public static Bitmap imagenBanner = null;
	public static Boolean indicadorBanner = true;
	public static volatile int tiempo = 0;
	
	//Nro para filtros
	public static  String nitTransportador = "";
	public static  String nitGenerador = "";
			
	public static List<Transportadoras> lgTransportadoras = Arrays.asList(
			new Transportadoras("9000684261","Transportes Ejemplo"),
			new Transportadoras("900068426","Empresa Prueba"));
	
	public static synchronized String post(List<NameValuePair> params) {

		try {
	            //Se agrega un time out a la petición.
				HttpParams httpParameters = new BasicHttpParams();		
				HttpConnectionParams.setConnectionTimeout(httpParameters, 12000);
				HttpConnectionParams.setSoTimeout(httpParameters, 12000);

	            HttpClient httpclient;
	            HttpPost httppost;
	            httpclient = new DefaultHttpClient(httpParameters);
	            httppost = new HttpPost(servidor + "SysMobile2.php");
	            params.add(new BasicNameValuePair("conexion", Conexion));
                // Se agregan los parametros de entrada de la aplicación
	            httppost.setEntity(new UrlEncodedFormEntity(params));
	            
	            HttpResponse response = httpclient.execute(httppost);
	            HttpEntity responseEntity = response.getEntity();
	            return(EntityUtils.toString(responseEntity));
		}catch (Exception e) {
			Log.i("Prueba", "http: " + e.getMessage());
	  }
		return null;
	}

	public static boolean isOnline(Context contexto) {
		
		boolean indicador = false;
		if (!contexto.getClass().getSimpleName().equalsIgnoreCase("Login"))
		iniciarSesion(contexto);
		
	    ConnectivityManager cm =
	        (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        indicador = true;
	    }	
	    
	    //Indica si hay conexión a internet.
	    return indicador;
	}	
	  
	public static ProgressDialog showLoader(Context contexto, String titulo, String mensaje) {

		//Activar el progress loader
		dialog = new ProgressDialog(contexto);
        dialog.setTitle(titulo);
        dialog.setMessage("Espere por favor...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setProgress(0);
        dialog.setMax(100);        
        dialog.show();
        return dialog;
	}	
	
	public static void hideLoader() {
	}
	
  //---------------------------------------------------------------------//
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			try {
				Log.i("Prueba", "Ingrese el handler. "+context.getPackageResourcePath());
		    	Intent login = new Intent(context, Login.class);
		    	login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(login);
			}
			catch (Exception e) {
				Log.i("Prueba", "ErrorHandler: " + e.getMessage());
			}
		}
	};
	//Tiempo de espera hasta realizar logOut

	
	public static void iniciarSesion(Context contexto){
		context = contexto.getApplicationContext();
		tiempo = 0;
		
		//Si la sesión está viva y la pantalla actual corresponde al Login, se detiene.
		if( sesion!=null && sesion.isAlive() &&
				contexto.getClass().getSimpleName().equalsIgnoreCase("Login"))
		{
		tiempo = -10;  
	    }else{
	    if (sesion == null || !sesion.isAlive()) 
	    {
	    	//Timer que controla la sesión del usuario.
		    sesion = new Thread(new Runnable() {
			    public void run() {
			      while (tiempo <= 600) {
			    	  try {
					      Thread.sleep(1000);
					      if (tiempo < 0)
					       return;
		              } catch (InterruptedException e) {
					      Log.i("Prueba", "InterruptedException: " + e );
				          e.printStackTrace();
                      }
			    	  tiempo++;
			      }

			      //Se ejecuta el handler para poner la aplicación en el login
			      //siempre y cuando el tiempo sea mayor a cero.
			      if (tiempo > 0)
			      handler.sendMessage(new Message());
			    }   
		   });
	   
	  //Se corre el demonio
      sesion.start();
	    }
	  }
	}
	
	public static void Alert(Context contexto, String mensaje) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
		alertDialogBuilder.setMessage(mensaje);
		alertDialogBuilder.setPositiveButton("Aceptar", null);

		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setTextSize(15);
	}	
}
