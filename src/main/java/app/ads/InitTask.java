/*
 * Runs AdManager.initAds for one manager on its thread, silently discarding exceptions.
 */
package app.ads;

public class InitTask implements Runnable{
	public final AdManager adm;
	
	public InitTask(AdManager instance){
		this.adm = instance;
	}
	
	@Override
	public void run(){
		try{
			AdManager.initAds(adm);
		}catch(Exception ex){
		}
	}
}
