/*
 * Lists seventeen snooze lengths, from one to ninety minutes, each holding its minute count, with
 * a display label chosen by ordinal.
 */
package com.belvibex.newsAlarm;

public enum SnoozeDuration 
{
	ONE(1), 
    TWO(2), 
    THREE(3), 
    FOUR(4), 
    FIVE(5), 
    SIX(6), 
    SEVEN(7), 
    EIGHT(8), 
    NINE(9), 
    TEN(10), 
    TWELVE(12), 
    FIFTEEN(15), 
    TWENTY(20), 
    THIRTY(30), 
    FORTY_FIVE(45), 
    /**
     * The constant name is irregular, but the minute value is 60, and the label at ordinal 15
     * agrees with it.
     */
    SIXTYJ(60),
    NINETY(90),
    ;

    private final int minutes;

    SnoozeDuration(int minutes) 
    {
        this.minutes = minutes;
    }

    public int getMinutes() { return minutes; }
    
    @Override
    public String toString() 
    {
    	String string;
    	// Labels depend on declaration order: ordinal 10 is TWELVE and gives "12 minutes". Adding
    	// or moving a constant requires renumbering this switch, otherwise labels no longer match
    	// getMinutes.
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
    		case 5 : string = "6 minutes";
    		break;
    		case 6 : string = "7 minutes";
    		break;
    		case 7 : string = "8 minutes";
    		break;
    		case 8 : string = "9 minutes";
    		break;
    		case 9 : string = "10 minutes";
    		break;
    		case 10 : string = "12 minutes";
    		break;
    		case 11 : string = "15 minutes";
    		break;
    		case 12 : string = "20 minutes";
    		break;
    		case 13 : string = "30 minutes";
    		break;
    		case 14 : string = "45 minutes";
    		break;
    		case 15 : string = "60 minutes";
    		break;
    		case 16 : string = "90 minutes";
    		break;
    		default : string = super.toString();
    	}
	    return string;
    }
}
