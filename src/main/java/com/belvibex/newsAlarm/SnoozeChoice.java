/*
 * Lists thirteen snooze lengths, each holding its length in minutes, with a display label chosen
 * by ordinal.
 */
package com.belvibex.newsAlarm;

public enum SnoozeChoice
{
    ONE(1), 
    TWO(2), 
    THREE(3), 
    FOUR(4), 
    FIVE(5), 
    EIGHT(8),
    TEN(10), 
    FIFTEEN(15), 
    TWENTY(20), 
    THIRTY(30), 
    FORTY_FIVE(45), 
    SIXTY(60),
    NINETY(90),
    ;

    private final int minutes;

    SnoozeChoice(int minutes) 
    {
        this.minutes = minutes;
    }

    public int getMinutes() { return minutes; }
    
    @Override
    public String toString() 
    {
    	String string;
    	// Labels are matched by position, not by field, so inserting or reordering constants
    	// shifts them unless this switch is updated too; for example, ordinal 5 is EIGHT and gives
    	// "8 minutes".
    	switch(ordinal())
    	{
    		case 0 : string = "1 minute";
    		break;	
    		case 1 : string = "2 minutes";
    		break;
    		case 2 : string = "3 minutes";
    		break;
    		case 3 : string = "4 minutes";
    		break;
    		case 4 : string = "5 minutes";
    		break;
    		case 5 : string = "8 minutes";
    		break;
    		case 6 : string = "10 minutes";
    		break;
    		case 7 : string = "15 minutes";
    		break;
    		case 8 : string = "20 minutes";
    		break;
    		case 9 : string = "30 minutes";
    		break;
    		case 10 : string = "45 minutes";
    		break;
    		case 11 : string = "60 minutes";
    		break;
    		case 12 : string = "90 minutes";
    		break;
    		// Reached only by constants beyond ordinal 12, which then show their enum name.
    		default : string = super.toString();
    	}
	    return string;
    }
}
