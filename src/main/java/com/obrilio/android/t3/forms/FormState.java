package com.obrilio.android.t3.forms;

/**
 * This enumeration holds all the various states that an activity can be in. The states can be read, but are not set
 * here.
 *
 */
public enum FormState {
	/**
	 * We cannot do anything, as we are still trying to bind to the question-path-service.
	 */
	INIT_QP,
	/**
	 * We have the question-path-service, but the sub-class has not yet provided data for parsing the form.
	 */
	WAIT_SUBCLASS,
	/**
	 * We have everything we need, but we are still being parsed and loaded.
	 */
	LOAD_FORM,
	/**
	 * The form is available. user interaction is allowed.
	 */
	IDLE,
	/**
	 * Trying to save the form...
	 */
	STORING,
	/**
	 * The form is not active.
	 */
	PAUSED;

	/**
	 * Convenience function to display the name of a state.
	 *
	 * @param state the state, may be null
	 * @return the name of the state
	 */
	public static String stateName(FormState state) {
		// Returns "NONE" for null, which covers log lines written before onCreate sets the first
		// state.
		String retval;
		if (null == state) {
			retval = "NONE";
		} else {
			switch (state) {
			case INIT_QP:
				retval = "INIT_QP";
				break;
			case WAIT_SUBCLASS:
				retval = "WAIT_SUBCLASS";
				break;
			case LOAD_FORM:
				retval = "LOAD_FORM";
				break;
			case IDLE:
				retval = "IDLE";
				break;
			case STORING:
				retval = "STORING";
				break;
			case PAUSED:
				retval = "PAUSED";
				break;
			// Only reachable if a constant is added without a case here.
			default:
				retval = "UNKNOWN";
				break;
			}
		}
		return retval;
	}
};
