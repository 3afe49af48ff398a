/*
 * Tracks when a dog last got its medication and when the next dose is due, storing every value in
 * TinyDB so it survives restarts. $define builds the components, registers events, loads stored
 * values and refreshes the labels. If the notify flag is set, it first moves the alarm to tomorrow
 * at the chosen time. A TimeSet event records today as the medication date and sets a target 30
 * days ahead at midnight, then adds the picked time. It then stores the alarm time, restarts
 * MainService and relaunches the screen. Text and choice dialogs collect the dog's name and
 * gender, which fill in the label wording.
 */
package com.syriza.dog;

import android.content.Intent;

import com.syriza.library.FormTemplate;
import com.quarimex.AlternateJavaBridgelib.components.Component;
import com.quarimex.AlternateJavaBridgelib.components.HandlesEventDispatching;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.AlarmScheduler;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.Button;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.Clock;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.Convert;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.HorizontalArrangement;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.Label;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.Notifier;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.TimeSelector;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.TinyDB;
import com.quarimex.AlternateJavaBridgelib.components.events.EventDispatcher;

import java.util.Calendar;

public class MainActivity extends FormTemplate implements HandlesEventDispatching {

	private HorizontalArrangement alarmDateHA;
	private Clock clock1;
	private Label alarmDateLabel;
	private Label dateOfMeds;
	private Label daysUntilMeds;
	private Button registerMedDatesButton;
	private AlarmScheduler scheduler;
	private TimeSelector time;
	private TinyDB myTinyDB;
	private Notifier miscNotifier;
	
	private Label daysUntilMedsPrompt;
	private Label dateOfMedsPrompt;
	
	private long alarmTime;
	private long targetDate;
	private long daysLeft;
	
	private boolean notifyUser;
	
	private int selectedHour;
	private int selectedMin;
	
	private Calendar targetDateCalendar;
	
	private String dogName;
	private String gender;
	
	private String medDate;
	private String medDateFormatted;
	private String overDueDays;
	private String alarmDate;
	
	
	
	/**
	 * TinyDB keys. NOTIFY_USER uses the same "notify_user" key that LaunchNotification sets to
	 * true, so that flag stays true until TwentyFourHourReset clears it.
	 */
	private static final String TARGET_DATE = "target_date";
	private static final String TARGET_DATE_CAL = "target_date_calendar";
	private static final String ALARM_TIME = "alarm_time";
	private static final String MED_DATE = "medDate";
	private static final String STORED_HOUR = "hour";
	private static final String STORED_MIN = "min";
	private static final String NOTIFY_USER = "notify_user";
	private static final String SELECTED_HOUR = "selected_hour";
	private static final String SELECTED_MIN = "selected_min";
	private static final String ALARM_DATE = "alarm_date";
	private static final String DOG_NAME = "dog_name";
	private static final String DOG_GENDER = "gender";
	private static final String MED_DATE_FORMATTED = "medDateFormatted";

	protected void $define() {
		setContentView(R.layout.main);
		
		alarmDateHA = new HorizontalArrangement(this,R.id.alarmDateHA_Object);
		clock1 = new Clock(this);
		daysUntilMeds = new Label(this, R.id.daysUntilHeartwormLabelObject);
		dateOfMeds = new Label(this, R.id.heartwormDateLabelObject);
		registerMedDatesButton = new Button(this,R.id.medicationButtonObject);
		myTinyDB = new TinyDB(this);
		scheduler = new AlarmScheduler(this);
		miscNotifier = new Notifier(this);
		time = new TimeSelector(this,R.id.timeSelectorObject);
		
		alarmDateLabel = new Label(this,R.id.alarmDateLabelObject);
		daysUntilMedsPrompt = new Label(this,R.id.DaysUntilPromptLabelObject);
		dateOfMedsPrompt = new Label(this,R.id.LastTimeMedsPromptLabelObject);

		EventDispatcher.registerEventForDelegation(this, "ScreenInitialization", "Initialize");
		EventDispatcher.registerEventForDelegation(this, "ClickEventID", "Click");
		EventDispatcher.registerEventForDelegation(this, "TimeSetEventID", "TimeSet");
		EventDispatcher.registerEventForDelegation(this, "AfterTextInputEventID", "AfterTextInput");
		EventDispatcher.registerEventForDelegation(this, "AfterChoosingEventID", "AfterChoosing");

		medDate = "";
		selectedHour = 0;
		selectedMin = 0;
		alarmDate = "";
		targetDate = 0;
		notifyUser = false;
		dogName = "";
		gender = "her";

		// A stored key that is missing is detected by comparing GetValue against the string
		// "null"; in that case the default set above is kept.
		if(!myTinyDB.GetValue(TARGET_DATE).equals("null")){
			targetDate = Convert.Long(myTinyDB.GetValue(TARGET_DATE));
		}

		if(!myTinyDB.GetValue(ALARM_TIME).equals("null")){
			alarmTime = Convert.Long(myTinyDB.GetValue(ALARM_TIME));
		}

		if(!myTinyDB.GetValue(STORED_HOUR).equals("null")){
			selectedHour = Convert.Int(myTinyDB.GetValue(STORED_HOUR));
		}

		if(!myTinyDB.GetValue(STORED_MIN).equals("null")){
			selectedMin = Convert.Int(myTinyDB.GetValue(STORED_MIN));
		}

		if(!myTinyDB.GetValue(MED_DATE).equals("null")){
			medDate = myTinyDB.GetValue(MED_DATE).toString();
		}

		// These override the STORED_HOUR/STORED_MIN values read above.
		if(!myTinyDB.GetValue(SELECTED_HOUR).equals("null")){
			selectedHour = Convert.Int(myTinyDB.GetValue(SELECTED_HOUR));
		}
		if(!myTinyDB.GetValue(SELECTED_MIN).equals("null")){
			selectedMin = Convert.Int(myTinyDB.GetValue(SELECTED_MIN));
		}
		if(!myTinyDB.GetValue(NOTIFY_USER).equals("null")){
			notifyUser = Convert.Boolean(myTinyDB.GetValue(NOTIFY_USER));
		}
		if(!myTinyDB.GetValue(ALARM_DATE).equals("null")){						
			alarmDate = myTinyDB.GetValue(ALARM_DATE).toString() ;
		}
		if(!myTinyDB.GetValue(DOG_NAME).equals("null")){						
			dogName = myTinyDB.GetValue(DOG_NAME).toString() ;
		}
		if(!myTinyDB.GetValue(DOG_GENDER).equals("null")){						
			gender = myTinyDB.GetValue(DOG_GENDER).toString();
		}
		
		// Runs before TwentyFourHourReset, so the days-left label is computed from the targetDate
		// just loaded from storage.
		runFormStuff();
		
		// True after LaunchNotification has stored the flag. The reset schedules the alarm for
		// tomorrow at selectedHour:selectedMin and stores the flag as false.
		if(notifyUser){
			TwentyFourHourReset();
		}
		
		// targetDate stays 0 until a medication date has been registered, so the date row stays
		// hidden on first use.
		if(targetDate > 0){
			alarmDateLabel.Text(getDate(targetDate, "MM/dd/yyyy"));
			alarmDateHA.Visible(true);
			dateOfMedsPrompt.Visible(true);
		}else{
			alarmDateHA.Visible(false);
			dateOfMedsPrompt.Visible(false);
		}
		
		checkForDogName();
		setLabels();

	}

	public boolean dispatchEvent(Component component, String componentName, String eventName,Object[] params) {

		// Starts true and is set false only in the final else, so a click on
		// registerMedDatesButton is reported as handled even though it does nothing.
		boolean handled = true;

		if (component.equals(this) && eventName.equals("Initialize")) {
			screenInitialized();

		} else if (component.equals(registerMedDatesButton)&& eventName.equals("Click")) {
			// Handled without action
		}else if (component.equals(time)&& eventName.equals("TimeSet")) {
			// Order matters. calculateAlarmTime, called from registerMedsClickEvent, creates
			// targetDateCalendar at midnight 30 days ahead and zeroes selectedHour and
			// selectedMin. updateAlarmTime then takes away those zeros and adds the newly picked
			// time.
			registerMedsClickEvent();
			updateAlarmTime();
			alarmDateHA.Visible(true);
			// Relaunches the screen so $define reloads the stored values and redraws the labels,
			// and closes this one so old screens do not pile up.
			Intent restartIntent = new Intent(this,MainActivity.class);
			startActivity(restartIntent);
			finish();
		}else if (component.equals(miscNotifier)&& eventName.equals("AfterTextInput")) {
			// A name that is empty after trimming reopens the same dialog, so the prompt repeats
			// until a name is given. Only a non-empty name is stored and leads on to the gender
			// choice.
			dogName = params[0].toString().trim();
			if(dogName.equals("")){
				miscNotifier.ShowTextDialog("Please enter your dog's name", "Enter Name");
			}else{
				myTinyDB.StoreValue(DOG_NAME, dogName);
				miscNotifier.ShowChooseDialog("Is " + dogName + " a boy or girl","Choose a gender", "Boy", "Girl");
			}
			
		}else if (component.equals(miscNotifier)&& eventName.equals("AfterChoosing")) {
			// Any choice other than exactly "Boy" gives "her", which also matches the default set
			// in $define.
			if(params[0].toString().equals("Boy")){
				gender = "his";
			}else{
				gender = "her";
			}
			myTinyDB.StoreValue(DOG_GENDER, gender);
			setLabels();
		}else{
			handled = false;
		}

		return handled;
	}

	private void setLabels(){
		daysUntilMedsPrompt.Text("Days until " + dogName + " needs " + gender + " medication: ");
		dateOfMedsPrompt.Text("The last time " + dogName + " got " + gender + " meds was on: ");
		time.Text("I just gave " + dogName + " " + gender + " heartworm and flea medication");
	}
	
	/**
	 * Runs on every launch from $define, so the name prompt appears each time until DOG_NAME has
	 * been stored.
	 */
	private void checkForDogName(){
		if(dogName.equals("")){
			miscNotifier.ShowTextDialog("Please enter your dog's name", "Enter Name");
		}
	}
	
	private void updateAlarmTime(){
		
		// Removes the old time of day before adding the new one. Example: calendar at day X 00:00,
		// previous 0:00, picked 8:30, giving X 08:30.
		targetDateCalendar.add(Calendar.HOUR_OF_DAY, -selectedHour);
		targetDateCalendar.add(Calendar.MINUTE, -selectedMin);
		
		int temp[] = time.GetTime();
		selectedHour = temp[0];
		selectedMin = temp[1];
		
		myTinyDB.StoreValue(SELECTED_HOUR, selectedHour);
		myTinyDB.StoreValue(SELECTED_MIN, selectedMin);
		
		targetDateCalendar.add(Calendar.HOUR_OF_DAY, selectedHour);
		targetDateCalendar.add(Calendar.MINUTE, selectedMin);
		
		alarmTime = targetDateCalendar.getTimeInMillis();
		
		myTinyDB.StoreValue(ALARM_TIME, alarmTime);
		// Stops any running MainService and then starts it again, after the new ALARM_TIME has
		// been stored.
		Intent intent = new Intent(this,MainService.class);
		stopService(intent);
		startService(intent);
		
	}
	
	private void registerMedsClickEvent() {
		medDate = Clock.FormatDate(Clock.Now());
		dateOfMeds.Text(medDate);
		myTinyDB.StoreValue(MED_DATE, medDate);
		
		// Stored separately from medDate, which uses Clock.FormatDate, as a month/day/year string
		// built from Clock's parts.
		medDateFormatted = Clock.Month(Clock.Now()) + "/" + Clock.DayOfMonth(Clock.Now()) + "/" + Clock.Year(Clock.Now());
		myTinyDB.StoreValue(MED_DATE_FORMATTED, medDateFormatted);
		
		calculateAlarmTime();
	}

	private void screenInitialized(){
	}
	
	private void calculateAlarmTime(){
		targetDateCalendar = Calendar.getInstance();
		
		// Subtracting the current hour and minute moves the calendar back to 00:00 today, keeping
		// seconds and milliseconds. Example: 14:25:10 becomes 00:00:10, then 30 days are added.
		int hour = targetDateCalendar.get(Calendar.HOUR_OF_DAY);
		int min = targetDateCalendar.get(Calendar.MINUTE);
		
		targetDateCalendar.add(Calendar.HOUR_OF_DAY, -hour);
		targetDateCalendar.add(Calendar.MINUTE, -min);
		targetDateCalendar.add(Calendar.DATE, 30);
		
		alarmTime = targetDateCalendar.getTimeInMillis();
		targetDate = alarmTime;
		// Zeroed so that the subtraction that follows in updateAlarmTime removes nothing from the
		// midnight target.
		selectedHour = 0;
		selectedMin = 0;
		
		myTinyDB.StoreValue(TARGET_DATE, targetDate);
		myTinyDB.StoreValue(ALARM_TIME, alarmTime);
		// STORED_HOUR and STORED_MIN are reset to 0, but on load the SELECTED_HOUR and
		// SELECTED_MIN values replace them whenever those exist.
		myTinyDB.StoreValue(STORED_HOUR, 0);
		myTinyDB.StoreValue(STORED_MIN, 0);
		myTinyDB.StoreValue(TARGET_DATE_CAL, targetDateCalendar);
		
		runFormStuff();
	}
	
	private void TwentyFourHourReset(){
		targetDateCalendar = Calendar.getInstance();
		
		int hour = targetDateCalendar.get(Calendar.HOUR_OF_DAY);
		int min = targetDateCalendar.get(Calendar.MINUTE);
		
		targetDateCalendar.add(Calendar.HOUR_OF_DAY, -hour);
		targetDateCalendar.add(Calendar.MINUTE, -min);
		// Goes to midnight tomorrow and then adds the chosen time. Example: now 21:40 with a
		// selected time of 8:15 gives tomorrow at 08:15.
		targetDateCalendar.add(Calendar.DATE, 1);	
		targetDateCalendar.add(Calendar.HOUR_OF_DAY, selectedHour);
		targetDateCalendar.add(Calendar.MINUTE, selectedMin);
		
		alarmTime = targetDateCalendar.getTimeInMillis();
		targetDate = alarmTime;
		notifyUser = false;
		
		myTinyDB.StoreValue(ALARM_TIME, alarmTime);		
		myTinyDB.StoreValue(TARGET_DATE_CAL, targetDateCalendar);
		myTinyDB.StoreValue(TARGET_DATE, targetDate);
		myTinyDB.StoreValue(NOTIFY_USER, notifyUser);
		
		// Restarts MainService after the new ALARM_TIME and TARGET_DATE have been stored.
		Intent intent = new Intent(this,MainService.class);
		stopService(intent);
		startService(intent);
		
	}
	
	private void runFormStuff(){
		
		Calendar calendar = Calendar.getInstance();
		long nowMilliSeconds = calendar.getTimeInMillis();

		// Long division by DAY truncates toward zero, so a target just under 30 days away shows
		// 29. A past target gives zero or a negative value, and the label then shows "0".
		daysLeft = (targetDate - nowMilliSeconds)/DAY;
		if(daysLeft > 0){
			daysUntilMeds.Text(Convert.string(daysLeft));
		}else{
			daysUntilMeds.Text("0");
		}
		dateOfMeds.Text(medDate);
	}
}
