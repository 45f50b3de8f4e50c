/*
 * Editor that keeps the last int written, whatever the key. On commit it starts AlarmPhaseService
 * with phase 0, but only when that value is 99.
 */
package com.obrilio.android.messaging.alarm.settings;

import android.content.Intent;

import com.obrilio.android.lib.messaging.settings.DefaultEditor;
import com.obrilio.android.messaging.alarm.services.AlarmPhaseService;

class AlarmPhaseTrigger extends DefaultEditor
{
	private int phase;


	@Override
	public void putInt(String key, int value)
	{
		// Each call overwrites the value from the one before.
		phase = value;
	}

	@Override
	public boolean commit()
	{
		if(phase == 99)
		{
			Intent intent = new Intent(context, AlarmPhaseService.class);
			intent.setAction("70110001");
			
			intent.putExtra("extra_alarm_phase", 0);
			
			
			// True when startService returns a component name; any other stored value returns
			// false and starts nothing.
			return context.startService(intent) != null;
		}
		
		return false;
	}
	
	
}
