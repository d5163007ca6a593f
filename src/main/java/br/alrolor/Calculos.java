/*
 * Picks out a clearly standing-out peak in each of ten windows of ten consecutive values, indices
 * 140–149 up to 230–239, so the input needs at least 240 entries. monta_arrays copies each window
 * into one reused scratch array and hands it to calcula_frequencia. That method sorts the scratch
 * array and returns the peak's offset 0–9, or -1.
 */
package br.alrolor;

import java.util.Arrays;

public class Calculos {

	double[] array_frequencias;
	int indice_inicial;
		
	public Calculos(double[] array_frequencias) {
		super();
		this.array_frequencias = array_frequencias;		
	}
	
	
	public int[] monta_arrays()
	{
		// Reused for every window; each loop overwrites all ten slots before calcula_frequencia
		// sorts them.
		double[] array_parte_frequencias= new double[10];
		int[] retorno= new int[10];
		
		int j=0;
		for(int i=140;i<=149;i++)
		{
			array_parte_frequencias[j]=this.array_frequencias[i];		
			j++;			
		}
		// retorno[k] belongs to the window starting at index 140 + 10k.
		retorno[0] = calcula_frequencia(this.array_frequencias,array_parte_frequencias,140); 
		
		j=0;
		for(int i=150;i<=159;i++)
		{
			array_parte_frequencias[j]=this.array_frequencias[i];			
			j++;
		}
		retorno[1] = calcula_frequencia(this.array_frequencias,array_parte_frequencias,150);
		
		j=0;
		for(int i=160;i<=169;i++)
		{
			array_parte_frequencias[j]=this.array_frequencias[i];			
			j++;			
		}
		retorno[2] = calcula_frequencia(this.array_frequencias,array_parte_frequencias,160);
		
		j=0;
		for(int i=170;i<=179;i++)
		{
			array_parte_frequencias[j]=this.array_frequencias[i];			
			j++;			
		}
		retorno[3] = calcula_frequencia(this.array_frequencias,array_parte_frequencias,170);
		
		j=0;
		for(int i=180;i<=189;i++)
		{
			array_parte_frequencias[j]=this.array_frequencias[i];
			j++;
		}
		retorno[4] = calcula_frequencia(this.array_frequencias,array_parte_frequencias,180);
		
		j=0;
		for(int i=190;i<=199;i++)
		{
			array_parte_frequencias[j]=this.array_frequencias[i];
			j++;
		}
		retorno[5] = calcula_frequencia(this.array_frequencias,array_parte_frequencias,190);
		
		j=0;
		for(int i=200;i<=209;i++)
		{
			array_parte_frequencias[j]=this.array_frequencias[i];
			j++;
		}
		retorno[6] = calcula_frequencia(this.array_frequencias,array_parte_frequencias,200);
		
		j=0;
		for(int i=210;i<=219;i++)
		{
			array_parte_frequencias[j]=this.array_frequencias[i];
			j++;
		}
		retorno[7] = calcula_frequencia(this.array_frequencias,array_parte_frequencias,210);
		
		j=0;
		for(int i=220;i<=229;i++)
		{
			array_parte_frequencias[j]=this.array_frequencias[i];
			j++;
		}
		retorno[8] = calcula_frequencia(this.array_frequencias,array_parte_frequencias,220);
		
		j=0;
		for(int i=230;i<=239;i++)
		{
			array_parte_frequencias[j]=this.array_frequencias[i];
			j++;
		}
			
		retorno[9] = calcula_frequencia(this.array_frequencias,array_parte_frequencias,230);
		
		return retorno;
		
	}
	
	
	/**
	 * After sorting, a peak counts only when the second largest value is below 80% of the largest.
	 * Example: largest 10 and second 5 gives 0.5, so the largest is searched for; second 9 gives
	 * 0.9 and the result stays -1. Equal top values give a ratio of 1 and also -1.
	 */
	private int calcula_frequencia(double[] array_frequencias2,double[] array_parte_frequencias , int indice_inicial) {
		
		int retorno=-1;
		
			//ordenar
			Arrays.sort(array_parte_frequencias);
			// analisar: o maior valor precisa se destacar do segundo maior

			if(array_parte_frequencias[8]/array_parte_frequencias[9] < 0.8)
			{
				for(int i=0;i<10;i++)
				{
					// The scratch copy is sorted, so the position comes from the original array;
					// the first index holding the largest value wins.
					if(array_frequencias2[indice_inicial+i] == array_parte_frequencias[9])
					{
						retorno=i;
						break;
					}
				}
			}
			return retorno;
		}
}
