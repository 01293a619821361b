package com.ibm.aem.common.event;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.usmi.kernel.events.DefaultEvent;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This class holds all of the information needed to create an event.  It contains
 * routines to access and fill out the event data.
 * <p>
 * The event text can be defined either as a translation text keyword or as plain text.
 * A keyword allows a locale to be specified when the text is retrieved for display to the user.
 * <p>
 * By default, a problem status is NOT created for the event.  The
 * {@link #setGenerateProblemStatus(boolean)} method provides a way to change this.
 * <p>
 * The {@link #clone()} method returns an independent copy, so the copy can be modified
 * without affecting the original event data.
 * <p>
 * See {@link IEvent} for information about the structure of the event.
 */
public class EventData implements Cloneable {
	static final String copyright = "(C)Copyright Acme Widgets  2008, 2008";
	
	// USER-SPECIFIED DATA for this event:
    private String _eventTextKey;					// The key into the bundle for the event text
	private String _eventText;						// Contains the event text directly
	/**
	 * Kept non-null by the constructors, because toString(Locale) reads its length.
	 */
	private String[] _eventTextSubstitutionVariables;	// Length can be 0 if not substitution variables.
	private Category _category;
	private Severity _severity;

	// SYSTEM-SPECIFIED DATA for this event:
	private AbstractData.AbstractDataType _pollingType;	// Used to indicate type of polling event coming from
	private Date _generatedDate;
	
	private long _moid;
	private long _groupID;
	private String _conditionType;
	private String _conditionValue;
	private String _componentType;					// Set by callers; else taken from the moid in getIEvent
	private String[] _componentCategory;			// Set by callers; else taken from the component type
	
	private long _directorEventID;
	
	// EVENT DETAIL data for this event:
	private List<IEventDetail> _eventDetails;		// Used to pass specific event detail data to the event log service.
	/**
	 * This same object is the first entry of _eventDetails. Setting the flag changes the detail
	 * that gets sent, so the list and this field must be replaced together.
	 */
	private EventDetail _generateStatusEventDetail;	// Contained by _eventDetails. Used for the generate problem status flag
	
	// Constants
	private static Locale _defaultLocale = Locale.getDefault();			// Locale used for event text templates

	// Constants for Event Details
	private static final String DETAIL_GENERATE_STATUS = "GenerateStatus";
	
	/** Internal category value for an unknown category. */
	private static final int CATEGORY_UNKNOWN = -1;
	
	/** Severity of an event. */
	public enum Severity {
		/** Constant for value of unknown severity of an event. */
		UNKNOWN((short) 5),
		/** Constant for value of harmless severity of an event. */
		HARMLESS((short) 4),
		/** Constant for value of warning severity of an event. */
		WARNING((short) 3),
		/** Constant for value of critical severity of an event. */
		CRITICAL((short) 1);

		private short _severity;
		
		Severity(short severity) {
			_severity = severity;
		}
		/** This value is the numbers to use when constructing an IEvent
		 * from which the framework will send corresponding CIM event
		 * 
		 * @return The number for a corresponding CIM event
		 */
		public short getIEventSeverity( ) {
			return _severity;
		}

		/** This value is a short name to use to display the severity.
		 *
		 * @param locale - Supported Locale constant.
		 * @return the short name string
		 */
		public String toString(Locale locale) {
			String severity = null;
			// HARMLESS (4) is shown with the "INFORMATION" key, not "HARMLESS". Codes 0 and 2 are
			// never held by a constant but are handled here.
			switch (_severity) {
				case 0:
				case 1:
					severity = "CRITICAL";
					break;
				case 2:
				case 3:
					severity = "WARNING";
					break;
				case 4:
					severity = "INFORMATION";
					break;
				default:
					severity = "UNKNOWN";
			}
			return AemStringFetcher.getString(severity, locale);
		}
	
		public static Severity toEventDataSeverity(short severity) {
			// Maps any short back to a constant, so 0 becomes CRITICAL, 2 becomes WARNING, and 5,
			// 6 or a negative value becomes UNKNOWN. For every constant, converting its own number
			// gives the same constant back.
			switch(severity){
				case 0:
				case 1:
					return CRITICAL;
				case 2:
				case 3:
					return WARNING;
				case 4:
					return HARMLESS;
				default:
					return UNKNOWN;
			}
			
		}
		
		/**
		 * Convert the number into a severity string value.
		 * @param severity Number representing the severity.
		 * @param locale Supported Locale constant.
		 * @return The short name string of the associated severity.
		 */
		public static String toString(short severity, Locale locale) {
			
			// Unlisted numbers fall back to the localized "UNKNOWN" text.
			return Severity.toEventDataSeverity(severity).toString(locale);			
		}
		
		
	}
	
	/**
	 * Category of an event.
	 */
	public enum Category {
		/** Constant for value of unknown category of an event. */
		UNKNOWN(CATEGORY_UNKNOWN),
		/** Constant for value of alert category of an event. Usually corresponds to problem event severity.*/
		ALERT(0),
		/** Constant for value of resolution category of an event. Usually corresponds to problem resolution event severity (reverting back to normal). */
		RESOLUTION(1);

		private int _category;
		
		Category(int category) {
			_category = category;
		}

		/** This value is the numbers to use when constructing an IEvent
		 * from which the framework will send corresponding CIM event.
		 * An unknown category is reported as an alert.
		 * 
		 * @return The number for a corresponding CIM event
		 */
		public int getIEventCategory( ) {
			// The framework receives 0, the alert value, for UNKNOWN, so an unknown category is
			// reported as an alert.
			if (_category == CATEGORY_UNKNOWN) return 0;
			return _category;
		}

		/** This value is a short name to use to display the category.
		 *
		 * @param locale - Supported Locale constant.
		 * @return the short name string
		 */
		public String toString(Locale locale) {
			String category = null;
			switch (_category) {
				case 0:
					category = "ALERT";
					break;
				case 1:
					category = "RESOLUTION";
					break;
				default:
					category = "UNKNOWN";
			}
			return AemStringFetcher.getString(category, locale);
		}
		
		public static Category toEventDataCategory(int category){
			
			// Only 0 and 1 are recognized. The value -1 and any other number give UNKNOWN.
			switch(category){
				case 0:
					 return ALERT;
				case 1:
					 return RESOLUTION;
				default:
					return UNKNOWN;
			}
			
		}
		
		/**
		 * Convert the integer into a category string value.
		 * @param category Integer representing the event category.
		 * @param locale Supported Locale constant.
		 * @return The short name string of the associated category.
		 */
		public static String toString(int category, Locale locale) {
			
			return Category.toEventDataCategory(category).toString(locale);	
		}
		
	}
	/**
	 * Creates an empty EventData object with no initial values.
	 */
	public EventData( ) {
		_eventTextKey = null;
		_eventText = null;
		_category = Category.UNKNOWN;
		_severity = Severity.UNKNOWN;
		_pollingType = AbstractData.AbstractDataType.UNINITIALIZED_VALUE;
		// The generated time defaults to the time of construction.
		_generatedDate = new Date();
		
		// -1 marks that no source moid has been set.
		_moid = -1;
		_groupID = 0;
		_conditionType = null;
		_conditionValue = null;
		
		_directorEventID = 0;
		_eventTextSubstitutionVariables = new String[0];
		// The detail list always starts with the generate status entry, set to false.
		initEventDetails(false);
	}

	/**
	 * Creates an EventData object to be used when creating new event data.
	 */
	public EventData(String eventTextKey, Category category, Severity severity, boolean generateProblemStatus, AbstractData.AbstractDataType pollingType) {
		// this() already built a detail list. The call below replaces it so that the requested
		// flag is used.
		this();	// Set defaults
		
		_eventTextKey = eventTextKey;
		_category = category;
		_severity = severity;
		_pollingType = pollingType;
		
		/* Event Details */
		initEventDetails(generateProblemStatus);
	}

	/**
	 * Creates an EventData object for the default event table. The last argument is not held by
	 * the event.
	 */
	public EventData(String eventTextKey, Category category, Severity severity, boolean generateProblemStatus, AbstractData.AbstractDataType pollingType, int unused) {
		this(eventTextKey, category, severity, generateProblemStatus, pollingType);
	}

	/**
	 * Creates an EventData object for the default event table, tagged with its condition value.
	 * The last argument is not held by the event.
	 */
	public EventData(String eventTextKey, Category category, Severity severity, boolean generateProblemStatus, AbstractData.AbstractDataType pollingType, String conditionValue, int unused) {
		this(eventTextKey, category, severity, generateProblemStatus, pollingType);
		_conditionValue = conditionValue;
	}

	/**
	 * Creates an EventData object to be used when creating new event data.
	 */
	public EventData(String eventText, Category category, Severity severity, AbstractData.AbstractDataType pollingType, long generatedTime, long moid) {
		this();	// Set defaults
		
		_eventText = eventText;
		_category = category;
		_severity = severity;
		_pollingType = pollingType;
		// generatedTime is in milliseconds since the epoch, like Date(long).
		_generatedDate = new Date(generatedTime);
		_moid = moid;
	}
	
	/**
	 * Copy the data in the specified EventData object into the current object.
	 */
	protected EventData(EventData other) {
		_eventTextKey = other._eventTextKey;
		_eventText = other._eventText;
		
		_category = other._category;
		_severity = other._severity;
		_pollingType = other._pollingType;
		
		if (other._generatedDate != null) {
			_generatedDate = new Date(other._generatedDate.getTime());
		}
		
		_moid = other._moid;
		_groupID = other._groupID;
		_conditionType = other._conditionType;
		_conditionValue =  other._conditionValue;
		_componentType = other._componentType;
		_componentCategory = other._componentCategory;
		
		_directorEventID = other._directorEventID;
		
		if (other._eventTextSubstitutionVariables != null) {
			int length = other._eventTextSubstitutionVariables.length;
			this._eventTextSubstitutionVariables = new String[length];
			for (int i=0; i<length; i++) {
				this._eventTextSubstitutionVariables[i] = other._eventTextSubstitutionVariables[i];
			}
		}
		_eventDetails = new ArrayList<IEventDetail>();
		if (other._eventDetails != null) {
			// Every detail in other must be an EventDetail. Any other IEventDetail in the list
			// makes this cast fail with ClassCastException.
			for (EventDetail detail : (List<EventDetail>) (List) other._eventDetails) {
				// Detail data is cast to String, so each detail must hold String data or null.
				EventDetail copy = new EventDetail(detail.getID(), (String)detail.getData(), detail.getLabelTextKey());
				// Keep the generate status detail as the one contained in the copied list
				if (detail == other._generateStatusEventDetail) {
					_generateStatusEventDetail = copy;
				}
				this._eventDetails.add(copy);
			}
		}
		
		// This covers a status detail that is not in other's list. The copy then still has a flag
		// to read and set.
		if (_generateStatusEventDetail == null && other._generateStatusEventDetail != null) {
			EventDetail detail = other._generateStatusEventDetail;
			_generateStatusEventDetail = new EventDetail(detail.getID(), (String)detail.getData(), detail.getLabelTextKey());
		}	
	}
	
	/**
	 * Return a new copy of this EventData object.
	 * @return A new EventData object with a copy of the information from this object.
	 */
	@Override
	public Object clone() {
		
		return new EventData(this);
	}
	
	/**
	 * Get the text key defined in the properties file to retrieve the event text for this event.
	 * @return The properties text key for the event text in the appropriate language.
	 * @see #isEventTextKeyBased()
	 * @see #setEventTextKey(String)
	 */
	public String getEventTextKey() {
		return _eventTextKey;
	}
	
	/**
	 * Set the key into the resource string bundle where the event text will be found for this event.
	 * This function also sets the event text to null.
	 * @param eventTextKey The properties text key for the event the text in the appropriate language.
	 * @see #getEventTextKey()
	 */
	public void setEventTextKey(String eventTextKey) {
		_eventTextKey = eventTextKey;
		// Clearing the plain text makes the key the only source of event text.
		_eventText = null;
	}
	
	/**
	 * Used to check if this event text is key based or not.
	 * @return <b>true</b> if a non-empty event text key is set, <b>false</b> otherwise.
	 */
	public boolean isEventTextKeyBased() {
		// An empty key counts as not key based, so the plain text is used.
		if (_eventTextKey!=null && _eventTextKey.length()>0)
			return true;
		return false;
	}
	
	/**
	 * Get the resolved event text for this object. If the event is key based, the text for the key
	 * is fetched in the specified locale with the substitution variables applied.
	 * @param locale The locale to use to retrieve the event text.
	 * @return A String containing the event text.
	 */
	public String getEventText(Locale locale) {
		if (isEventTextKeyBased()) {
			// The substitution variables are applied only on the key path. Plain text is returned
			// unchanged.
			return AemStringFetcher.getString(_eventTextKey, locale, _eventTextSubstitutionVariables);
		}
		
		// Otherwise return the event text as is
		return _eventText;
	}

	/**
	 * Set the event text. This function also sets the event text key to null.
	 * @param eventText String containing the text for this event.
	 */
	public void setEventText(String eventText) {
		_eventText = eventText;
		// Clearing the key makes isEventTextKeyBased() false, so the plain text is used from now
		// on.
		_eventTextKey = null;
	}
	
	/**
	 * Get the root event text for this event. If this event is text key based, this routine
	 * will return the text template for the key in the default locale.
	 * @return The event text based on the text key for the default locale or
	 * the text provided by this event if it is not based on a text key.
	 */
	public String getEventTextTemplate() {
		if (isEventTextKeyBased()) {
			// No substitution variables are applied here. The raw template goes into the IEvent,
			// and the variables are passed separately.
			return  AemStringFetcher.getString(_eventTextKey, _defaultLocale);
		}
		
		return _eventText;
	}
	
	/**
	 * Get the category of this event: ALERT, RESOLUTION or UNKNOWN.
	 * @return The category of this event, UNKNOWN by default.
	 */
	public Category getCategory() {
		return _category;
	}
	/**
	 * Set the category of this event.
	 * @param category The new category value: ALERT, RESOLUTION or UNKNOWN.
	 */
	public void setCategory(Category category) {
		_category = category;
	}
	/**
	 * Get the severity of this event: CRITICAL, HARMLESS, UNKNOWN, or WARNING.
	 * @return The severity of this event, UNKNOWN by default.
	 */
	public Severity getSeverity() {
		return _severity;
	}
	/**
	 * Set the severity of this event.
	 * @param severity The new severity value: CRITICAL, HARMLESS, UNKNOWN, WARNING.
	 */
	public void setSeverity(Severity severity) {
		_severity = severity;
	}
	/**
	 * Set the polling type.
	 * @param pollingType The new polling type.
	 */
	public void setPollingType(AbstractData.AbstractDataType pollingType) {
		_pollingType = pollingType;
	}
	
	public AbstractData.AbstractDataType getPollingType( ) {
		return _pollingType;
	}
	
	/**
	 * Get the date and time this event occurred.
	 * @return The generated date of this event; set to the current time if none is set.
	 * @see #setGeneratedDate
	 */
	public Date getGeneratedDate() {
		// Only reached after setGeneratedDate(null). The current time is then filled in lazily and
		// kept.
		if (_generatedDate == null) {
			_generatedDate = new Date();
		}
		return _generatedDate;
	}
	
	/**
	 * Allows the generated date to be set if an event comes in with its own generated date
	 * @param date
	 */
	public void setGeneratedDate( Date date ) {
		_generatedDate = date;
	}
	
	/**
	 * Get the date and time this event occurred in seconds.
	 * @return The date in seconds.
	 */
	public int getGeneratedDateInSeconds() {
		// Milliseconds are divided by 1000, which truncates. For example, 1,200,000,000,999 ms
		// gives 1,200,000,000 s. The result must fit in an int, so values up to 2,147,483,647
		// seconds.
		return (int)(getGeneratedDate().getTime()/1000);
	}
	
	/**
	 * Set the date/time of this event as a time in seconds.
	 * @param date Date/time of the event in seconds.
	 */
	public void setGeneratedDateInSeconds(int date) {
		// Widening to long before multiplying keeps the value from overflowing. For example,
		// 1,200,000,000 * 1000 would not fit in an int.
		setGeneratedDate(new Date((long)date * 1000L));
	}
	
	/**
	 * Get the moid of the source this event is for.
	 * @return The moid of the source for this event.
	 */
	public long getMoid() {
		return _moid;
	}

	/**
	 * Set the moid of the source this event is for.
	 * @param moid The moid of the source for this event.
	 */
	public void setMoid(long moid) {
		_moid = moid;
	}

	/**
	 * Get the group id of the source this event is for.
	 * @return The group moid of the source for this event.
	 */
	public long getGroupID() {
		return _groupID;
	}

	/**
	 * Set the group id of the source this event is for.
	 * @param groupID The group moid of the source for this event.
	 */
	public void setGroupID(long groupID) {
		_groupID = groupID;
	}

	/**
	 * @return the _conditionType
	 */
	public String getConditionType() {
		return _conditionType;
	}

	/**
	 * @param type the _conditionType to set
	 */
	public void setConditionType(String type) {
		_conditionType = type;
	}

	/**
	 * @return the _conditionValue
	 */
	public String getConditionValue() {
		return _conditionValue;
	}

	/**
	 * @param value the _conditionValue to set
	 */
	public void setConditionValue(String value) {
		_conditionValue = value;
	}

	public void setComponentType(String type) {
		_componentType = type;
	}

	public void setComponentCategory(String[] category) {
		_componentCategory = category;
	}

	/**
	 * Get the assigned Director event ID.
	 * @return The event ID of this event, 0 by default.
	 */
	public long getDirectorEventID() {
		return _directorEventID;
	}
	
	/**
	 * Set the Director event ID of this event.
	 * @param directorEventID The event ID.
	 */
	public void setDirectorEventID(long directorEventID) {
		_directorEventID = directorEventID;
	}
	
	/**
	 * Get the text substitution variables for this event. These are used with internationalized
	 * event text messages where multiple variables need to be inserted in different orders
	 * depending on the language being used. The substitution variables are numbered in the locale
	 * specific text string. For example: "This is number {1} followed by text {0}", where
	 * {0} is the first substitution variable and {1} is the second one.
	 * @return Array of String objects with the text substitution values.
	 */
	public String[] getTextSubstitutionVariables() {
		return _eventTextSubstitutionVariables;
	}
	
	/**
	 * Set the text substitution variables for this event. These are used with internationalized
	 * event text messages where multiple variables need to be inserted in different orders
	 * depending on the language being used. The substitution variables are numbered in the locale
	 * specific text string. For example: "This is number {1} followed by text {0}", where
	 * {0} is the first substitution variable and {1} is the second one.
	 * @param vars Array of String objects with the text substitution values.
	 */
	public void setTextSubstitutionVariables(String[] vars) {
		// The array is stored as given, so later changes by the caller show through. Passing null
		// makes toString(Locale) fail.
		_eventTextSubstitutionVariables = vars;
	}

	/**
	 * Set the text substitution variables for this event from any objects, each held as its string value.
	 * @param vars Array of objects with the text substitution values.
	 */
	public void setTextSubstitutionVariables(Object[] vars) {
		String[] texts = new String[vars.length];
		for (int i = 0; i < vars.length; i++) {
			texts[i] = String.valueOf(vars[i]);
		}
		_eventTextSubstitutionVariables = texts;
	}
	
	/**
	 * Return the list of event detail objects associated with this event.
	 * @return List of IEventDetail objects.
	 */
	public List<IEventDetail> getEventDetails() {
		return _eventDetails;
	}
	
	/**
	 * Sets the event details. Reset is called and the specified event details are added.
	 * The current generate problem status flag is kept.
	 * @param eventDetails The list of event details. 
	 */
	public void setEventDetails(List<IEventDetail> eventDetails) {
		// Resetting first keeps the current status detail as the first entry. The given list is
		// copied entry by entry and must not be null.
		resetEventDetails();
		
		for (IEventDetail detail : eventDetails) {
			addEventDetail(detail);
		}
	}
	
	/**
	 * Resets the event details to only the generate problem status detail, keeping its current value.
	 */
	public void resetEventDetails() {
		// The flag is read before the list is rebuilt, so its value survives the reset.
		initEventDetails(getGenerateProblemStatus());
	}
	
	/**
	 * Adds an IEventDetail to this EventData object.
	 * @param detail The event detail object to add to the list for this event.
	 */
	public void addEventDetail(IEventDetail detail) {
		_eventDetails.add(detail);
	}
	
	/**
	 * Determine whether or not a problem status be generated for this event.
	 * @param bool Set to true to generate a problem status, set to false otherwise.
	 */
	public void setGenerateProblemStatus(boolean bool) {
		// The flag is stored as the String "true" or "false" in the status detail that is sent
		// with the event.
		_generateStatusEventDetail.setData(Boolean.toString(bool));
	}
	
	/**
	 * Return the value of this flag.
	 * @return Value of the generate problem status flag.
	 */
	public boolean getGenerateProblemStatus() {
		// Any data other than "true", ignoring case, reads as false.
		return Boolean.parseBoolean((String)_generateStatusEventDetail.getData());
	}
	
	/**
	 * Queue this event with the event router service to be logged to the Director.
	 */
	public void logEventToDirector() {
		// The event is only queued here. Its content is fixed by getIEvent() at this point, so
		// later changes to this object are not sent.
		Activator.getEventRouterService(true).queueEvent(getIEvent());
	}
	
	/**
	 * Get a string representation of this event data object suitable for tracing and
	 * error messages.
	 * @return String representation of this object.
	 */
	@Override
	public String toString() {
		return toString(_defaultLocale);
	}
	
	/**
	 * Get a string representation of this event data object suitable for tracing and
	 * error messages. All resource string keys are translated to the specified locale.
	 * @return String representation of this object.
	 */
	public String toString(Locale locale) {
		StringBuffer buff = new StringBuffer();
		
		buff.append("\nEvent Text                : " + getEventText(locale));
		buff.append("\nEvent Text Key            : " + _eventTextKey);
		// The substitution array must not be null here.
		for (int i=0; i<_eventTextSubstitutionVariables.length; i++) {
			buff.append("\nEvent Text Substitution " + i + " : " + _eventTextSubstitutionVariables[i]);
		}
		buff.append("\nCategory                  : " + _category.toString(locale));
		buff.append("\nSeverity                  : " + _severity.toString(locale));

		buff.append("\nPolling Type              : " + _pollingType.toString());
		// The time is read straight from the field, so a null date set through setGeneratedDate
		// fails here. getGeneratedDate() would fill it in.
		buff.append("\nGenerated Date            : " + _generatedDate.toString());
		
		buff.append("\nmoid                      : " + _moid);
		buff.append("\nGroup moid                : " + _groupID);
		buff.append("\nCondition Type            : " + getConditionType());
		buff.append("\nCondition Value           : " + getConditionValue());
		buff.append("\nDirector Event ID         : " + _directorEventID);
		buff.append("\nGenerate Problem Status   : " + getGenerateProblemStatus());
		buff.append("\nNumber of Event Details   : " + _eventDetails.size());
		for (IEventDetail detail : _eventDetails) {
			buff.append("\nEventDetail : " + detail.toString());
		}
		
		return buff.toString();
	}
	
	// PRIVATE METHODS
	/**
	 * Gets an IEvent object from this object to log.
	 */
	private IEvent getIEvent() {		
		// A component type or category set by the caller is used; otherwise the moid decides the
		// component type, and the type decides the category chain sent with the event.
		String  eventType = _componentType != null ? _componentType : EventUtils.getComponentType( _moid ); 
		String[] categories = _componentCategory != null ? _componentCategory : EventUtils.getComponentCategory( eventType );
		
	    //components and subcomponents
	    DefaultEvent iEvent = new DefaultEvent( categories,
	    										eventType,
	    										"",
	    										_severity.getIEventSeverity(),
	    										_category.getIEventCategory(),
	                                            0, _groupID,
	                                            _moid,
	                                            getEventTextTemplate(),
	                                            null,
	                                            _eventDetails,
	                                            _conditionType,
	                                            _conditionValue);
	    
	    // With a keyword, the framework can translate the text itself. The default-locale template
	    // above is only the text that goes with it.
	    if (isEventTextKeyBased()) {
		    iEvent.setTextKeywordAndBundleName(_eventTextKey, AemStringFetcher.getBundle());
		    iEvent.setTextLocale(_defaultLocale);
	    	// Variables are attached only for key based text, and only when at least one is
	    	// present.
	    	if (_eventTextSubstitutionVariables != null && _eventTextSubstitutionVariables.length > 0) {
	    		iEvent.setSubVars(_eventTextSubstitutionVariables);
	    	}
	    }
	    
	    iEvent.setSender("Active Energy Manager");
	    // The raw field is passed, not getGeneratedDate(), so a null date is not replaced here.
	    iEvent.setGeneratedDate(_generatedDate);
	    
	    //this event is now a queued event
	    iEvent.setQueuedEvent();
	    
	    return iEvent;
	}
	
	/**
	 * Initializes the event detail list and generate status event details.
	 */
	private void initEventDetails(boolean generateProblemStatus) {
		// A fresh list is created, so any list handed out earlier by getEventDetails() stops
		// reflecting this object.
		_eventDetails = new ArrayList<IEventDetail>();
	    /* Event Detail: Generate Problem Status flag */
		_generateStatusEventDetail = new EventDetail(DETAIL_GENERATE_STATUS, Boolean.toString(generateProblemStatus), "GENERATE_STATUS");
		_eventDetails.add(_generateStatusEventDetail);
	}
}
