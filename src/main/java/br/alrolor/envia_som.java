/*
 * Maps a digit at a position to a fixed integer, with one table per position 0 to 11, each
 * covering digits 0 to 9. Values rise by 43, sometimes 44, from one entry to the next. Each table
 * starts 43 above where the previous one ends, so all 120 values are distinct and increasing:
 * position 0 digit 0 is 6029, and position 11 digit 9 is 11154. Any argument outside 0-9 returns
 * -1.
 */
package br.alrolor;

public class envia_som
{
	/**
	 * Position 0 covers 6029 to 6417; for example 3 gives 6158, and the step from 3 to 4 is 44, so
	 * 4 gives 6202.
	 */
	public static int RetornaFrequencia_0(int caracter)
	{
		int retorno=-1;
		switch (caracter) {
			case 0:
				retorno=6029;
				break;
			case 1:
				retorno=6072;
				break;
			case 2:
				retorno=6115;
				break;
			case 3:
				retorno=6158;	
				break;
			case 4:
				retorno=6202;
				break;
			case 5:
				retorno=6245;
				break;
			case 6:
				retorno=6288;
				break;
			case 7:
				retorno=6331;
				break;
			case 8:
				retorno=6374;
				break;
			case 9:
				retorno=6417;
				break;
		}
		return retorno;
	}
	
	/**
	 * Position 1 starts 43 above position 0's last value: 6460 for 0 up to 6848 for 9, with a 44
	 * step between 8 and 9.
	 */
	public static int RetornaFrequencia_1(int caracter)
	{
		int retorno=-1;
		switch (caracter) {
			case 0:
				retorno=6460;
				break;
			case 1:
				retorno=6503;
				break;
			case 2:
				retorno=6546;
				break;
			case 3:
				retorno=6589;
				break;
			case 4:
				retorno=6632;
				break;
			case 5:
				retorno=6675;
				break;
			case 6:
				retorno=6718;
				break;
			case 7:
				retorno=6761;
				break;
			case 8:
				retorno=6804;
				break;
			case 9:
				retorno=6848;
				break;
		}
		return retorno;
	}
	
	/**
	 * Position 2 covers 6891 to 7278 with every step 43; for example 7 gives 7192.
	 */
	public static int RetornaFrequencia_2(int caracter)
	{
		int retorno=-1;
		switch (caracter) {
			case 0:
				retorno=6891;
				break;
			case 1:
				retorno=6934;
				break;
			case 2:
				retorno=6977;
				break;
			case 3:
				retorno=7020;
				break;
			case 4:
				retorno=7063;
				break;
			case 5:
				retorno=7106;
				break;
			case 6:
				retorno=7149;
				break;
			case 7:
				retorno=7192;
				break;
			case 8:
				retorno=7235;
				break;
			case 9:
				retorno=7278;
				break;
		}
		return retorno;
	}
	
	/**
	 * Position 3 covers 7321 to 7709, with the 44 step between 3 and 4 (7450 to 7494).
	 */
	public static int RetornaFrequencia_3(int caracter)
	{
		int retorno=-1;
		switch (caracter) {
			case 0:
				retorno=7321;
				break;
			case 1:
				retorno=7364;
				break;
			case 2:
				retorno=7407;
				break;
			case 3:
				retorno=7450;
				break;
			case 4:
				retorno=7494;
				break;
			case 5:
				retorno=7537;
				break;
			case 6:
				retorno=7580;
				break;
			case 7:
				retorno=7623;
				break;
			case 8:
				retorno=7666;
				break;
			case 9:
				retorno=7709;
				break;
		}
		return retorno;
	}
	
	/**
	 * Position 4 covers 7752 to 8140; the 44 step falls between 8 and 9 (8096 to 8140).
	 */
	public static int RetornaFrequencia_4(int caracter)
	{
		int retorno=-1;
		switch (caracter) {
			case 0:
				retorno=7752;
				break;
			case 1:
				retorno=7795;
				break;
			case 2:
				retorno=7838;
				break;
			case 3:
				retorno=7881;
				break;
			case 4:
				retorno=7924;
				break;
			case 5:
				retorno=7967;
				break;
			case 6:
				retorno=8010;
				break;
			case 7:
				retorno=8053;
				break;
			case 8:
				retorno=8096;
				break;
			case 9:
				retorno=8140;
				break;
		}
		return retorno;
	}
	
	/**
	 * Position 5 covers 8183 to 8570, all steps 43; digit 0 sits 43 above position 4's digit 9.
	 */
	public static int RetornaFrequencia_5(int caracter)
	{
		int retorno=-1;
		switch (caracter) {
			case 0:
				retorno=8183;
				break;
			case 1:
				retorno=8226;
				break;
			case 2:
				retorno=8269;
				break;
			case 3:
				retorno=8312;
				break;
			case 4:
				retorno=8355;
				break;
			case 5:
				retorno=8398;
				break;
			case 6:
				retorno=8441;
				break;
			case 7:
				retorno=8484;
				break;
			case 8:
				retorno=8527;
				break;
			case 9:
				retorno=8570;
				break;
		}
		return retorno;
	}
	
	/**
	 * Position 6 covers 8613 to 9001, with a 44 step between 3 and 4 (8742 to 8786).
	 */
	public static int RetornaFrequencia_6(int caracter)
	{
		int retorno=-1;
		switch (caracter) {
			case 0:
				retorno=8613;
				break;
			case 1:
				retorno=8656;
				break;
			case 2:
				retorno=8699;
				break;
			case 3:
				retorno=8742;
				break;
			case 4:
				retorno=8786;
				break;
			case 5:
				retorno=8829;
				break;
			case 6:
				retorno=8872;
				break;
			case 7:
				retorno=8915;
				break;
			case 8:
				retorno=8958;
				break;
			case 9:
				retorno=9001;
				break;
		}
		return retorno;
	}
	
	/**
	 * Position 7 covers 9044 to 9432; the 44 step is between 8 and 9 (9388 to 9432).
	 */
	public static int RetornaFrequencia_7(int caracter)
	{
		int retorno=-1;
		switch (caracter) {
			case 0:
				retorno=9044;
				break;
			case 1:
				retorno=9087;
				break;
			case 2:
				retorno=9130;
				break;
			case 3:
				retorno=9173;
				break;
			case 4:
				retorno=9216;
				break;
			case 5:
				retorno=9259;
				break;
			case 6:
				retorno=9302;
				break;
			case 7:
				retorno=9345;
				break;
			case 8:
				retorno=9388;
				break;
			case 9:
				retorno=9432;
				break;
		}
		return retorno;
	}
	
	/**
	 * Position 8 covers 9475 to 9862, all steps 43; for example 6 gives 9733.
	 */
	public static int RetornaFrequencia_8(int caracter)
	{
		int retorno=-1;
		switch (caracter) {
			case 0:
				retorno=9475;
				break;
			case 1:
				retorno=9518;
				break;
			case 2:
				retorno=9561;
				break;
			case 3:
				retorno=9604;
				break;
			case 4:
				retorno=9647;
				break;
			case 5:
				retorno=9690;
				break;
			case 6:
				retorno=9733;
				break;
			case 7:
				retorno=9776;
				break;
			case 8:
				retorno=9819;
				break;
			case 9:
				retorno=9862;
				break;
		}
		return retorno;
	}
	
	/**
	 * Position 9 covers 9905 to 10293, with 44 between 3 and 4 (10034 to 10078); from digit 3 on,
	 * results have five digits.
	 */
	public static int RetornaFrequencia_9(int caracter)
	{
		int retorno=-1;
		switch (caracter) {
			case 0:
				retorno=9905;
				break;
			case 1:
				retorno=9948;
				break;
			case 2:
				retorno=9991;
				break;
			case 3:
				retorno=10034;
				break;
			case 4:
				retorno=10078;
				break;
			case 5:
				retorno=10121;
				break;
			case 6:
				retorno=10164;
				break;
			case 7:
				retorno=10207;
				break;
			case 8:
				retorno=10250;
				break;
			case 9:
				retorno=10293;
				break;
		}
		return retorno;
	}

	/**
	 * Position 10 covers 10336 to 10724, with the 44 step between 8 and 9 (10680 to 10724).
	 */
	public static int RetornaFrequencia_10(int caracter)
	{
		int retorno=-1;
		switch (caracter) {
			case 0:
				retorno=10336;
				break;
			case 1:
				retorno=10379;
				break;
			case 2:
				retorno=10422;
				break;
			case 3:
				retorno=10465;
				break;
			case 4:
				retorno=10508;
				break;
			case 5:
				retorno=10551;
				break;
			case 6:
				retorno=10594;
				break;
			case 7:
				retorno=10637;
				break;
			case 8:
				retorno=10680;
				break;
			case 9:
				retorno=10724;
				break;
		}
		return retorno;
	}
	
	/**
	 * Position 11 is the last table, covering 10767 to 11154; 11154 is the largest value any of
	 * these methods returns.
	 */
	public static int RetornaFrequencia_11(int caracter)
	{
		int retorno=-1;
		switch (caracter) {
			case 0:
				retorno=10767;
				break;
			case 1:
				retorno=10810;
				break;
			case 2:
				retorno=10853;
				break;
			case 3:
				retorno=10896;
				break;
			case 4:
				retorno=10939;
				break;
			case 5:
				retorno=10982;
				break;
			case 6:
				retorno=11025;
				break;
			case 7:
				retorno=11068;
				break;
			case 8:
				retorno=11111;
				break;
			case 9:
				retorno=11154;
				break;
		}
		return retorno;
	}
}
