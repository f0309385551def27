package app.ads;

import android.util.Log;

import app.util.FileUtils;
import logging.ErrorLogger;

import java.io.File;
import java.util.Calendar;

/**
 * 
 * gestiona si el usuario ha visto la promocion entera de las dos que componen el anuncio o que se volvera a enseñar
 *
 */
public class AdPromo
{
	public String ubicacionCarpetaPrincipal = "";//carpeta donde se guarda el estado de la promo
	public String ubicacionCarpetaAlternativa = "";//carpeta alternativa donde se guarda una copia del estado de la promo
	public String nombreArchivoEstadoPromo = ".AdPromo";//nombre del estado de la promo
	public boolean cargarFilePromo = false;//si el estado de la promo ha sido cargado o no por este objeto
	
	public boolean promoActiva = false;//si la promo esta activa
	public boolean promoActivada = true;//true si se mostrara la promo
	public boolean promoBusc = true;//si se ha buscado ya si se puede ver la promo 
	
	public int estPromo1 = 0;//estado de la primera promo 0 puede verse 1 se esta viendo -1 se ha mostrado y ya no se puede ver otra vez 2 falta ver la otra seccion
	public int estPromo2 = 0;//estado de la segunda promo
	public int estPromoDia1 = 0;//dia del año en que la primera promo paso a estado 2
	public int estPromoDia2 = 0;//dia del año en que la segunda promo paso a estado 2
	
	
	
	/**
	 * si no existe el archivo de estado principal, lo recupera de la copia alternativa
	 */
	public final void VerifCpSeg()
	{
		try
		{
			File fi = new File(ubicacionCarpetaAlternativa,nombreArchivoEstadoPromo);
			if(fi.exists())
			{
				String resp1 = ubicacionCarpetaPrincipal+"/"+nombreArchivoEstadoPromo;
				
				boolean resp2 = false;
				try
				{
					File newFi = new File(resp1);
					if(!newFi.exists())FileUtils.createFileIfMissing(resp1);
					if(fi.exists())resp2 = FileUtils.copyFile(fi, newFi, false);
				}
				catch(Exception e)
				{
					ErrorLogger.logError("Error_MyLibG_MLG_Files:CpFile 4",Log.getStackTraceString(e));
				}
				
				if(resp2)CargarFilePromo();
			}
		}
		catch(Exception e)
		{
			ErrorLogger.logError("Error_MyLibGestorPubli_AdPromo:VerifCpSeg",Log.getStackTraceString(e));
		}
	}
	
	
	public AdPromo(String ubicacionCarpetaPromo,
			String ubicacionCarpetaAlternativaPromo)
	{
		super();
		this.ubicacionCarpetaPrincipal = ubicacionCarpetaPromo;
		this.ubicacionCarpetaAlternativa = ubicacionCarpetaAlternativaPromo;

		CargarFilePromo();
	}
	/**
	 * carga el archivo con el estado de la promo<br><br>
	 * el formato del archivo de estado es el siguiente: 1:0:20:0<br>
	 * se divide en cuatro partes separadas por : <br>
	 * 1: estado del uno <br>
	 * 0: estado del dos<br>
	 * 20: dia del uno<br>
	 * 0: dia del dos
	 */
	public final void CargarFilePromo()
	{
		try
		{
			File fi = new File(ubicacionCarpetaPrincipal, nombreArchivoEstadoPromo);
			if(fi.exists())
			{
				long len = fi.length();
				if(len > 0)
				{
					String resp0 = FileUtils.readFileFragment(fi,0L,(int)len,0);
					String[] resp = resp0.split(":");
					
					if(resp.length >= 1)estPromo1 = Integer.valueOf(resp[0]);
					if(resp.length >= 2)estPromo2 = Integer.valueOf(resp[1]);
					if(resp.length >= 3)estPromoDia1 = Integer.valueOf(resp[2]);
					if(resp.length >= 4)
					{
						try
						{
							estPromoDia2 = Integer.valueOf(resp[3]);
						}
						catch(Exception e)
						{
							// Drops one trailing character, such as a line break after the last
							// field, and parses again. If that also fails, the outer catch runs:
							// fields parsed before stay set and cargarFilePromo keeps its old
							// value.
							String respFinal = resp[3].substring(0,resp[3].length()-1);
							estPromoDia2 = Integer.valueOf(respFinal);
						}
					}
				}
				
				// An empty file also counts as loaded, with all four fields left at their current
				// values.
				cargarFilePromo = true;
			}
			else
			{
				cargarFilePromo = false;
				// Falls back to the alternate copy, which reloads only if the copy to the main
				// path succeeded.
				VerifCpSeg();
			}
		}
		catch(Exception e)
		{
			ErrorLogger.logError("Error_MyLibGestorPubli_AdPromo:CargarFilePromo",Log.getStackTraceString(e));
		}
	}
	
	
	/**
	 * activa el estado de la promocion a vista en el archivo de estado promo
	 * @param promoActivar el numero de seccion de la promocion a activar
	 */
	public void ActivarPromo(int promoActivar)
	{
		try
		{
			// Only the values 1 and 2 are handled, and only a section still at 0 changes.
			if(promoActivar == 1)
			{
				if(estPromo1 == 0)
				{
					estPromo1 = 1;
					GuardarPromo();
				}
			}
			else if(promoActivar == 2)
			{
				if(estPromo2 == 0)
				{
					estPromo2 = 1;
					GuardarPromo();
				}
			}
		}
		catch(Exception e)
		{
			ErrorLogger.logError("Error_MyLibGestorPubli_AdPromo:ActivarPromo",Log.getStackTraceString(e));
		}
	}
	
	/**
	 * guarda el estado de la promo en el archivo de estado promo
	 */
	public final void GuardarPromo()
	{
		try
		{
			Calendar calendar = Calendar.getInstance();
			int diaActual = calendar.get(Calendar.DAY_OF_YEAR);
			
			// Every save stamps today on any section still in state 2, so its fifteen-day count
			// restarts from the latest save.
			if(estPromo1 == 2)estPromoDia1 = diaActual;
			if(estPromo2 == 2)estPromoDia2 = diaActual;
			
			File fi = new File(ubicacionCarpetaPrincipal, nombreArchivoEstadoPromo);
			if(fi.exists())//Guardar el anterior
			{
				// Writes the same four-field format that CargarFilePromo reads.
				FileUtils.writeTextFile(""+estPromo1+":"+estPromo2+":"+estPromoDia1+":"+estPromoDia2,fi,0,false);
			}
			else
			{
				File fd = new File(ubicacionCarpetaPrincipal);
				// The folder must exist first, because createNewFile throws when the parent
				// directory is missing.
				if(!fd.isDirectory())fd.mkdirs();
				
				fi.createNewFile();
				
				FileUtils.writeTextFile(""+estPromo1+":"+estPromo2+":"+estPromoDia1+":"+estPromoDia2,fi,0,false);
			}
			cargarFilePromo = true;
			
			// The alternate copy is written only after the main write succeeds, because an
			// exception skips this call.
			GuardarPromoCpSeg();
		}
		catch(Exception e)
		{
			ErrorLogger.logError("Error_MyLibGestorPubli_AdPromo:GuardarPromo",Log.getStackTraceString(e));
		}
	}
	

	/**
	 * guarda el estado de la promo en el archivo de estado promo ALTERNO
	 */
	public final void GuardarPromoCpSeg()
	{
		try
		{
			File fi = new File(ubicacionCarpetaAlternativa, nombreArchivoEstadoPromo);
			if(fi.exists())//Guardar el anterior
			{
				FileUtils.writeTextFile(""+estPromo1+":"+estPromo2+":"+estPromoDia1+":"+estPromoDia2,fi,0,false);
			}
			else
			{
				File fd = new File(ubicacionCarpetaAlternativa);
				if(!fd.isDirectory())fd.mkdirs();
				
				fi.createNewFile();
				
				FileUtils.writeTextFile(""+estPromo1+":"+estPromo2+":"+estPromoDia1+":"+estPromoDia2,fi,0,false);
			}
		}
		catch(Exception e)
		{
			ErrorLogger.logError("Error_MyLibGestorPubli_AdPromo:GuardarPromoCpSeg",Log.getStackTraceString(e));
		}
	}
	

	/**
	 * verifica el estado de las promos, y si aplica si se ha cumplido hace mas de 15 dias la promo<br>
	 * mostrar varia la promocion para ver cual debe mostrarse<br>
	 * muestra en base a dias y en base a estado, comprueba que ninguno sea -1 "promo anulada" para no ser activada
	 */
	public boolean isPromoActiva()
	{
		try
		{
			// If nothing was loaded, the flags keep their previous values and the last promoActiva
			// is returned.
			if(cargarFilePromo)
			{
				if(estPromo1 == -1 && estPromo2 == -1)//si ninguno de los dos esta activo
				{
					promoActiva = false;
					promoActivada = false;
					promoBusc = false;
				}
				else//buscar en dias y en base a estado de la promo
				{
					Calendar calendar = Calendar.getInstance();
					int diaActual = calendar.get(Calendar.DAY_OF_YEAR);
					
					boolean buscadoPorDia = false;
					if(estPromo1 == 2)//busqueda en base de dias
					{
						if(diaActual == estPromoDia1)
						{
							buscadoPorDia = true;
						}
						else if(diaActual > estPromoDia1)
						{
							// Stamped on day 100 and checked on day 116 gives 16, over 15, so the
							// section is closed with -1.
							if(diaActual - estPromoDia1 > 15)
							{
								estPromo1 = -1;
								GuardarPromo();
							}
						}
						else
						{
							// Wraps across the year end. Stamped on day 360 and checked on day 5
							// gives 365 - 360 + 5 = 10, which is not over 15, so the section keeps
							// state 2.
							if(365 - estPromoDia1 + diaActual > 15)
							{
								estPromo1 = -1;
								GuardarPromo();
							}
						}
					}
					if(estPromo2 == 2)
					{
						if(diaActual == estPromoDia2)
						{
							buscadoPorDia = true;
						}
						else if(diaActual > estPromoDia2)
						{
							if(diaActual - estPromoDia2 > 15)
							{
								estPromo2 = -1;
								GuardarPromo();
							}
						}
						else
						{
							if(365 - estPromoDia2 + diaActual > 15)
							{
								estPromo2 = -1;
								GuardarPromo();
							}
						}	
					}
					
					// A section being watched (1) moves to waiting (2). buscadoPorDia is set so
					// the promo is not shown on this same call.
					if(estPromo1 == 1 && (estPromo2 == -1 || estPromo2 == 0 || estPromo2 == 1))//enable promo 2
					{
						estPromo1 = 2;
						GuardarPromo();
						buscadoPorDia = true;
					}
					if(estPromo2 == 1 && (estPromo1 == -1 || estPromo1 == 0 || estPromo1 == 1))//enable promo 1
					{
						estPromo2 = 2;
						GuardarPromo();
						buscadoPorDia = true;
					}
					// The promo is shown only when a section waits in state 2 and none was stamped
					// today or moved to 2 on this call.
					if((estPromo1 == 2 || estPromo2 == 2) && buscadoPorDia == false)//hacer si no ha sido activada
					{
						promoActiva = true;
						promoActivada = true;
					}
					else
					{
						promoActiva = false;
						promoActivada = true;
					}
					promoBusc = true;
				}
			}
		}
		catch(Exception e)
		{
			ErrorLogger.logError("Error_MyLibGestorPubli_AdPromo:VerifEstPromo",Log.getStackTraceString(e));
		}
		
		return promoActiva;
	}
	
	
	/**
	 * verifica si se ha buscado o si se mostrara promocion
	 */
	public boolean isPromoEstado()
	{
		try
		{
			// Both flags start true and become false together only after isPromoActiva finds both
			// sections at -1.
			if(promoActivada || promoBusc)return true;
		}
		catch(Exception e)
		{
			ErrorLogger.logError("Error_MyLibGestorPubli_AdPromo:VerifVerPromo",Log.getStackTraceString(e));
		}
		
		return false;
	}
}
