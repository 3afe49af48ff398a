package com.syriza.dog;

import android.app.Service;

import com.quarimex.AlternateJavaBridgelib.components.Component;
import com.quarimex.AlternateJavaBridgelib.components.HandlesEventDispatching;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.AlarmScheduler;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.Clock;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.Convert;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.FormService;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.Notifier;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.ThreadTimer;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.TinyDB;
import com.quarimex.AlternateJavaBridgelib.components.events.EventDispatcher;

public class MainService extends FormService implements HandlesEventDispatching {
    private Clock clock1; // component	
    private TinyDB myTinyDB; // component
    private AlarmScheduler scheduler; // component
    private ThreadTimer timer; // component
    private Notifier miscNotifier; // component
    private long alarmTime; // global
    
    
    private boolean notifyUser; // global
    /**
     * 3,600,000 ms.
     */
    private final static int HOUR = 60 * 60 * 1000;
    		
    /**
     * 24 * HOUR is computed as an int: 86,400,000 ms fits, and because DAY is long, later
     * multiples of DAY are long.
     */
    private final static long DAY = 24 * HOUR;
    
    private String medDate, medDateFormatted, overDueDays; // global
    
    
    private final static String ALARM_TIME = "alarm_time";
	private final static String MED_DATE = "medDate";
	private final static String MED_DATE_FORMATTED = "medDateFormatted";
	
	/**
	 * Called when the Service gets (re)created.
	 */
	@Override
	protected void $define() {
		// START_STICKY asks Android to recreate the service after it is killed, so $define runs
		// again and the alarm is rescheduled from the value kept in TinyDB.
		setStickyVal(Service.START_STICKY);
		clock1 = new Clock(this);
		myTinyDB = new TinyDB(this);
		scheduler = new AlarmScheduler(this);
		
		
		// The event name "onStartCommand" must match the one tested in dispatchEvent, or onStart
		// is never reached.
		EventDispatcher.registerEventForDelegation(this, "startcommand", "onStartCommand");
	}
	
	/**
	 * Receive event dispatch messages for registered component events.  This method is
	 * required by the HandlesEventDispatching interface which all forms must implement.
	 * 
	 * @param component - component that triggered the event
	 * @param componentName - name of the component that triggered the event (used for
	 *                        for faster event dispatching)
	 * @param eventName - name of the event to dispatch
	 * @param params - array of parameters relating to the event
	 * @return - boolean indicating if the method successfully handle the event
	 */
	@Override
	public boolean dispatchEvent(Component component, String componentName,
			String eventName, Object[] params) {
		/*
		 * Here we "route" each registered event (those that we registered using
		 * EventDispatcher.registerEventForDelegation(), normally in the $define
		 * method of this form.  This must be an "if" statement for each event that 
		 * was registered to be delegated through here.
		 */

		boolean handled = false;
		
		// Only this service's own start command is handled; any other event returns false.
		if (component.equals(this)  && eventName.equals("onStartCommand")) {
			onStart(params[0]);
			handled = true;
		}
		return handled;
	}

	/**
	 * Event handler for the Service's onStartCommand() method.
	 * Schedules the wake-up alarm at the stored alarm time.
	 * @param callingIntent the intent that started the service
	 */
	//NOTE: If you make changes to this method name, you probably
	//will need to make corresponding changes to pass along the event
	//to this handler in the body of event dispatcher above.  The method
	//name parameter in the call to EventDispatcher.delegate/register
	//would need to match.
	private void onStart(Object callingIntent) {
		// If the stored value is the text "null", alarmTime keeps its previous value, which is 0
		// just after the service is created.
		if(!myTinyDB.GetValue(ALARM_TIME).equals("null")) {alarmTime = Convert.Long(myTinyDB.GetValue(ALARM_TIME));}
		scheduler.addWakeAlarm("wakeUp", alarmTime, LaunchNotification.class, true);
	}
    
    
}
