/*
 * Pairs a carrier nit with a description; toString returns the description, so lists show it.
 */
package com.mivenia;

public class Transportadoras {
	
	private String nit;
	private String descripcion;
	
	public Transportadoras(String nit, String descripcion) {
		this.nit = nit;
		this.descripcion = descripcion;
	}

	@Override
	public String toString()
	{
         
		return descripcion;
	}

	public String getNit() {
		return nit;
	}	
}
