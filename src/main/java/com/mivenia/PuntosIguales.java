/*
 * Groups trips that share one map marker: it keeps the marker and one trip object, and appends
 * each added plate, origin and destination to comma-separated lists.
 */
package com.mivenia;

import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;

public class PuntosIguales {

	private Marker marker;
	private JSONObject viaje;
	private String placas = "";
	private String origenes = "";
	private String destinos = "";
	public int viajes = 0;
	
	public PuntosIguales(Marker marker, JSONObject viaje,String placas,String origenes, String destinos) {
		this.marker = marker;
	    this.viaje = viaje;
	    this.placas = this.placas + ","+placas;
	    this.origenes = this.origenes + origenes;
	    this.destinos = this.destinos + destinos;
	    viajes = 0;
	}		

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public JSONObject getViaje() {
		return viaje;
	}

	public void setViaje(JSONObject viaje) {
		this.viaje = viaje;
	}

	/**
	 * Placas always starts with a comma from the constructor, which is dropped here, so ",ABC,XYZ"
	 * returns "ABC,XYZ".
	 */
	public String getPlacas() {
		return placas.substring(1);
	}
	
	/**
	 * Viajes stays 0 for a single plate, then jumps to 2 on the first added plate and rises by one
	 * after, so it equals the plate count.
	 */
	public void setPlacas(String placas) {
		this.placas = this.placas + ","+placas;
		if (viajes == 0)
		  viajes = 1;
		viajes++;
	}	
	
	public String getOrigenes() {
		return origenes;
	}

	public void setOrigenes(String origenes) {
		this.origenes = this.origenes + ","+origenes;
	}	
	
	public String getDestinos() {
		return destinos;
	}

	public void setDestinos(String destinos) {
		this.destinos = this.destinos + ","+destinos;
	}	
	
}
