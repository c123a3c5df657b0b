/*
 * Timer task that repeats the license check and only prints a notice on -1; catching every
 * exception keeps the Timer thread alive for later runs.
 */
package com.dc.esb.startup.standalone;

import com.bis.impls.license.DataFactory;

import java.util.TimerTask;

class CheckLicense extends TimerTask {
	@Override
	public void run() {
        try {
        	int ret = DataFactory.check();
            if (ret == -1)
            {
            	System.err.println("--------------------License验证失败--------------------");
            	System.err.println("--------------------please update license--------------------");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
