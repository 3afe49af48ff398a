/*
 * A base Android form built on the bridge's Form that gives subclasses lifecycle hooks and a set
 * of standalone helpers. onCreate sets up the window progress indicator, delegates to Form and
 * then calls postUILoad. onStart calls setFlurryData after the superclass start, and onStop ends
 * the Flurry session after the superclass stop. The other methods share no state: they sort string
 * lists and two-column DoubleLists, compute an age, put two-line text on buttons, format
 * timestamps, rename files and send one fixed SMTP message.
 */
package com.syriza.library;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.quarimex.AlternateJavaBridgelib.components.Component;
import com.quarimex.AlternateJavaBridgelib.components.HandlesEventDispatching;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.Button;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.ComponentContainer;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.Convert;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.Form;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.ListPicker;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.collect.DoubleList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FormTemplate extends Form implements Component, ComponentContainer, HandlesEventDispatching

{
	/**
	 * Millisecond counts, for example 60 * 60 * 1000 = 3600000 for an hour.
	 */
	private static final long HOUR=3600000;
	private static final long MIN=60000;
	public static final long DAY=86400000;//24 hours in a day




	public FormTemplate(){
	}

	@Override

    public void onCreate(Bundle savedInstanceState){
		// Requested before super.onCreate because Android accepts window feature requests only
		// before content is set; the spinner then starts hidden.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(false);


        super.onCreate(savedInstanceState);
        // Empty hook that runs once the superclass onCreate has finished, for subclasses to
        // override.
        postUILoad();
	}
	public void postUILoad()	{

	}
	@Override
	public void onStart(){

	    super.onStart();
	    // Empty hook that subclasses override; it runs on every start, after super.onStart.
	    setFlurryData();

	}
	public void setFlurryData(){

	}
	@Override
	public void onStop(){
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}

	/**
	 * Sorts the given list in place, ignoring case, and returns the same instance, so
	 * ["b","A","c"] becomes ["A","b","c"]; a null element throws.
	 */
	public ArrayList<String> alphabetizeArray (ArrayList<String> tempArrayList){
		Collections.sort(tempArrayList,new Comparator<String >(){

			public int compare(String s1, String s2) {
				return s1.compareToIgnoreCase(s2);
			}

		});
		return tempArrayList;
	}


	/**
	 * Month, day and year are read from fixed positions 0-1, 3-4 and 6-9, and the separator
	 * characters are never checked.
	 */
	public int getAge (String dob)// given a String of the date in MM/DD/YYYY format it will return the age of the person
	{

		GregorianCalendar  cal = new GregorianCalendar();
		int month=Convert.Int(dob.substring(0,2));
		int day=Convert.Int(dob.substring(3,5));
		int year=Convert.Int(dob.substring(6,10));
		int y, m, d;

		// Today's fields must be read before cal.set overwrites the same calendar with the birth
		// date; both months are zero-based once month - 1 is applied.
		y = cal.get(Calendar.YEAR);
		m = cal.get(Calendar.MONTH);
		d = cal.get(Calendar.DAY_OF_MONTH);

		// Calendar months are zero-based
		cal.set(year, month - 1, day);
		int age = y - cal.get(Calendar.YEAR);
		// The year difference drops by one if the birthday has not yet come this year, e.g. born
		// month 3 day 15 while today is month 3 day 10.
		if ( m<cal.get(Calendar.MONTH) ||
				(m==cal.get(Calendar.MONTH) && d< cal.get(Calendar.DAY_OF_MONTH)) ){
			age--;
		}

		// A birth date in the future gives a negative age and is rejected.
		if(age<0) throw new IllegalArgumentException("Age < 0");

		return age;
	}


	/**
	 * Scales the first spanSize characters by sizeRatio, so passing line1.length() resizes only
	 * the first line, e.g. "Save" with 4 and 1.5. spanSize must not exceed the combined length
	 * including the newline, or setSpan throws.
	 */
	public void setTwoLineTextOnButton (Button button,float sizeRatio, int spanSize, String line1, String line2)
	{
		Spannable str= new SpannableString(line1+"\n"+line2);
		str.setSpan(new RelativeSizeSpan(sizeRatio), 0, spanSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((android.widget.Button) button.getView()).setText(str);

	}

	/**
	 * Same as setTwoLineTextOnButton, with the picker's view cast to android.widget.Button.
	 */
	public void setTwoLineTextOnListPick (ListPicker listPick,float sizeRatio, int spanSize, String line1, String line2)
	{
		Spannable str= new SpannableString(line1+"\n"+line2);
		str.setSpan(new RelativeSizeSpan(sizeRatio), 0, spanSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((android.widget.Button) listPick.getView()).setText(str);

	}

	/**
	 * Natural, case-sensitive order in place, so uppercase sorts first: ["b","a","A"] becomes
	 * ["A","a","b"].
	 */
	public ArrayList<String> AlphabetizeArrayList (ArrayList<String> array){
		Collections.sort(array);
		return array;
	}

	/**
	 * Copies each row into a pair keyed by column one, sorts by that key case-sensitively, then
	 * clears and refills the same DoubleList. Collections.sort is stable, so rows with equal keys
	 * keep their order. A null entry throws at toString.
	 */
	public DoubleList AlphabetizeDoubleListByListOne (DoubleList doubleList){
		int size=doubleList.size();
		List<NameValuePair> temp=new ArrayList<NameValuePair>();
		for(int i=0;i<size;i++){
			NameValuePair nvp=new BasicNameValuePair(doubleList.get(i)[0].toString(), doubleList.get(i)[1].toString());
			temp.add(nvp);
		}
		Comparator<NameValuePair> comp=new Comparator<NameValuePair>(){

			public int compare (NameValuePair s1, NameValuePair s2)
			{
				return s1.getName().compareTo(s2.getName());
			}

		};
		Collections.sort(temp, comp);

		// Cleared only after every row has been copied into temp, so no data is lost.
		doubleList.clearDoubleList();
		for(int i=0; i<size;i++){
			NameValuePair u=temp.get(i);
			String name=u.getName();
			String val=u.getValue();
			doubleList.add(name, val);
		}

		return doubleList;
	}



	public DoubleList AlphabetizeDoubleListByListTwo (DoubleList doubleList){
		int size=doubleList.size();
		List<NameValuePair> temp=new ArrayList<NameValuePair>();
		for(int i=0;i<size;i++){
			// The columns are swapped so that column two becomes the sort key; the add below swaps
			// them back, so each row keeps its original column order.
			NameValuePair nvp=new BasicNameValuePair(doubleList.get(i)[1].toString(), doubleList.get(i)[0].toString());
			temp.add(nvp);
		}
		Comparator<NameValuePair> comp=new Comparator<NameValuePair>(){

			public int compare (NameValuePair s1, NameValuePair s2)
			{
				return s1.getName().compareTo(s2.getName());
			}

		};
		Collections.sort(temp, comp);

		doubleList.clearDoubleList();
		for(int i=0; i<size;i++){
			NameValuePair u=temp.get(i);
			String name=u.getName();
			String val=u.getValue();
			doubleList.add(val, name);
		}





		return doubleList;
	}



	/**
	 * Copies the elements in order; a null array throws.
	 */
	public ArrayList<String> ConvertStringArrayToArrayList(String[] array)

	{
		ArrayList<String> arrayList=new ArrayList<String>();
		for(int i=0;i<array.length;i++)
		{
			arrayList.add(array[i]);
		}
		return arrayList;
	}



	/**
	 * Interprets milliseconds since the epoch in the default time zone and locale, e.g. 3600000
	 * with "HH:mm" gives "01:00" in a UTC zone. An invalid pattern throws
	 * IllegalArgumentException.
	 */
	public static String getDate(long milliSeconds, String dateFormat)
	{
		// Create a DateFormatter object for displaying date in specified format.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Returns false if the source is missing, if the target already exists, or if renameTo fails
	 * or throws; any exception is swallowed.
	 */
	public static boolean rename(String orig_name, String new_name, String path) {
		boolean ret=false;
		File old = new File(path,orig_name);
		File newfile = new File(path,new_name);
		if( old.exists() && !newfile.exists()) {
			try {
				ret = old.renameTo(newfile);
			} catch (Exception E) { }

		}
		return ret;
	}

	/**
	 * @return whether the mail server took the message
	 */
	public boolean sendExchangeEmail(){
		Properties mProperties=new Properties();


		final String username="USERNAME";
		final String password="PASSWORD";
		// getTransport below picks its protocol from mail.transport.protocol, and mail.smtp.auth
		// makes the SMTP login mandatory.
		mProperties.put("mail.transport.protocol", "smtp");
		mProperties.put("mail.smtp.host", "mail.company.example");
		mProperties.put("mail.smtp.port", "2525");
		mProperties.put("mail.smtp.auth", "true");

		Authenticator authenticator=new Authenticator(){
			protected PasswordAuthentication getPasswordAuthentication(){
				return new PasswordAuthentication(username, password);
			}
		};

		Transport transport = null;

		try{
			// getDefaultInstance returns the shared default session, so the properties and
			// authenticator of the first call also apply to later calls.
			Session mSession=Session.getDefaultInstance(mProperties,authenticator);

			String[] mail_to={"recipient@company.example"};
			String mail_from="sender@company.example";
			String subject="Email subject goes here";
			String body="This is the test body of the email";

			Multipart multipart=new MimeMultipart();

			MimeMessage msg=new MimeMessage(mSession);

			msg.setFrom(new InternetAddress(mail_from));

			InternetAddress[] addressTo = new InternetAddress[mail_to.length];

			for (int i=0;i<mail_to.length; i++){
				addressTo[i]=new InternetAddress(mail_to[i]);
			}

			msg.setRecipients(MimeMessage.RecipientType.TO, addressTo);

			msg.setSubject(subject);
			msg.setSentDate(new Date());

			BodyPart messageBodyPart=new MimeBodyPart();
			messageBodyPart.setText(body);

			multipart.addBodyPart(messageBodyPart);
			msg.setContent(multipart);

			transport=mSession.getTransport();

			// Credentials are passed explicitly here as well as through the authenticator.
			transport.connect(username, password);
			transport.sendMessage(msg, msg.getAllRecipients());
			return true;

		}catch (MessagingException e){
			e.printStackTrace();
			return false;
		}finally{
			// Runs whether or not sending succeeded; close errors are ignored so they cannot
			// replace the return value.
			if (transport != null){
				try {
					transport.close();
				} catch (MessagingException e) {
				}
			}
		}

	}

}
