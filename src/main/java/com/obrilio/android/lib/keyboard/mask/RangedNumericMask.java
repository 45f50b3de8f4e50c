package com.obrilio.android.lib.keyboard.mask;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A numeric mask restricted to a range of values, which builds the regex of the
 * digits allowed next. Days, months, years and minutes get special handling.
 */
public class RangedNumericMask extends NumericMask
{
    /**
     * Digit bounds for the next position. They are written while a regex is built and read back
     * through getMinDigit and getMaxDigit, so those return values from the last getRegex call.
     */
    private String minDigit = "0";
    
    /* The next allowed max digit. */
    private String maxDigit = "9";
    
    /**
     * Chosen from maxValue alone: 31 is day, 12 is month, 9999 is year, 59 is minutes. Any range
     * with one of these maxima gets that mode.
     */
    private final boolean monthMode, dayMode, yearMode, sixtyMode;
            
    private boolean[] allowedMonths;
    private final int minValue;
    /**
     * Not final: in day mode getRegex narrows it to the month's length.
     */
    private int maxValue;
    private boolean leapDay = false;
    
    RangedNumericMask(final int maxLength, final int minValue, final int maxValue, final int start)
    {
        super(maxLength, start);
        
        // Equal bounds are rejected as well.
        if (maxValue <= minValue)
            throw new IllegalArgumentException("The max range can NOT be smaller the the min range!");
            
        switch (maxValue)
        {
            case 31:
                monthMode = yearMode = sixtyMode = false;
                dayMode = true;
                break;
            
            case 12:
                dayMode = sixtyMode = false;
                monthMode = true;
                yearMode = false;
                break;
            
            case 9999:
                monthMode = dayMode = sixtyMode = false;
                yearMode = true;
                break;
            
            case 59:
                monthMode = dayMode = yearMode = false;
                sixtyMode = true;
                break;
                
            default:
                monthMode = dayMode = yearMode = sixtyMode = false;
        }
        
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    
    /**
     * @return the last digit of a number, or -1 on failure.
     */
    private static int lastDigit(final int number)
    {
        // Example: 27 gives 7 and 0 gives 0. Negative numbers give -1, the same value hasFullNext
        // returns for an empty field.
        return (int) (number >= 0 ? number%10 : -1F);
    }
    
    /**
     * @param index the index to retrieve the digit from.
     * @param number the number from which to obtain a digit.
     * @return the digit at the given index, or -1 on failure.
     */
    private static int digitAt(final int index, final int number)
    {
        final String numberStr = String.valueOf(number);
        
        // Indexes the decimal form: digitAt(1, 31) is 1. An index out of range gives -1.
        return (index < 0 || index >= numberStr.length()) ? -1 : Integer.valueOf(numberStr.substring(index, index + 1));        
    }
    
    /**
     *  @return whether the number matches the first or more positions of the maximum value.
     */
    private boolean matchesMaxPrefix(final int pos)
    {
        // Compares the first pos typed digits with the first pos digits of maxValue; pos 0 is
        // always true. Both need at least pos digits.
        boolean matches = true;

        for (int i = pos; i > 0; --i)
        {
            final String input = content.substring(i - 1, i);
            final String max = String.valueOf(maxValue).substring(i - 1, i);

            if (!input.equals(max))
            {
                matches = false;
                break;
            }
        }

        return matches;
    }

    /**
     *  @return whether the number matches the first or more positions of the minimum value.
     */
    private boolean matchesMinPrefix(final int pos)
    {
        // A one-digit minValue is compared whole against each typed digit: min 1 matches "1" and
        // "11".
        boolean matches = true;

        for (int i = pos; i > 0; --i)
        {
            final String input = content.substring(i - 1, i);
            String min = String.valueOf(minValue);

            if (min.length() > 1)
                min = min.substring(i - 1, i);

            if (!input.equals(min))
            {
                matches = false;
                break;
            }
        }

        return matches;
    }
    
    /**
     * @param op the last entered digit, or -1.
     * @param maxAllowed the highest value allowed.
     * @param prev the previous mask node to pad with.
     * @return the regex for the given entry.
     */
    private String buildSegment(final int op, final int maxAllowed, final MaskNode prev)
    {
        // If op is -1 or equals maxAllowed, the full range minDigit-maxDigit is allowed. If op
        // is below, maxDigit is reset to 9 first. If op is above, only prev's placeholder is
        // allowed, or nothing. Without prev the first case falls back to the parent regex.
        final String result;
        
        /* The entire range (minDigit-maxDigit) is needed. */
        if (op == maxAllowed || op == -1)
            result = prev != null ? "([" + minDigit + "-" + maxDigit + "]|\\" + prev.placeholder + ")" : super.getRegex();
        
        /* Allow the range up to 9. */
        else if (op < maxAllowed)
        {
            maxDigit = "9";
            result = prev != null ? "([" + minDigit + "-" + maxDigit + "]|\\" + prev.placeholder + ")" : "[" + minDigit + "-" + maxDigit + "]";
        }
        
        /* No suggestions. */
        else
            result = prev != null ? "\\" + prev.placeholder : "";
        
        return result;
    }
    
    /**
     * @return the numeric value of the content, -1 if it is empty or not a number.
     */
    private int hasFullNext()
    {
        // Values outside int range also give -1, after logging.
        try { if (content.toString() != null && !content.toString().equals("")) return Integer.valueOf(content.toString()); }
        catch (final NumberFormatException e) { Log.e("RangedNumericMask", "Converting " + content.toString() + " to integer went wrong", e); }
        
        return -1;
    }
    
    private static String stripDashes(final String value)
    {
        return value.replaceAll(Character.toString('-'), "");
    }
    
    private static boolean isLeapYear(final int year)
    {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return ((year % 4 == 0 && year % 100 != 0) || (year % 100 == 0 && year % 400 == 0));
    }
    
    private static boolean isLeapYearField(final RangedNumericMask year)
    {
        final String stripped = stripDashes(year.content.toString());
        
        // An empty year counts as leap, so 29 February stays allowed until the year is typed. year
        // must be non-null, and non-digit content left after removing dashes makes parseInt throw.
        return stripped.equals("") ? true : isLeapYear(Integer.parseInt(stripped));
    }
    
    /**
     * To find the next charnode for this input repeat.
     * @return the current year.
     */
    private RangedNumericMask getYearNode()
    {
        // Walks back two separators: to the nearest CharNode, then the node before it, then that
        // node's nearest CharNode, then the node before that.
        return findHead() != null && findHead().previous != null && findHead().previous.findHead() != null && 
                findHead().previous.findHead().previous != null ? (RangedNumericMask) findHead().previous.findHead().previous : null;
    }
    
    /**
     * To find the next charnode for this input repeat.
     * @return the current month.
     */
    private RangedNumericMask getMonthNode()
    {
        // Returns the node two separators forward.
        return findTail() != null && findTail().next != null && findTail().next.findTail() != null && 
                findTail().next.findTail().previous != null ? (RangedNumericMask) findTail().next.findTail().next : null;
    }
    
    /**
     * To find the next charnode for this input repeat.
     * @return the current day.
     */
    private RangedNumericMask getDayNode()
    {
        // Returns the node just past the nearest following CharNode.
        return findTail() != null && findTail().next != null ? (RangedNumericMask) findTail().next : null; 
    }
    
    /**
     * @return the number of days of the month in the previous node, or null.
     */
    private String computeMaxDay()
    {
        // Reads the node behind the nearest separator as a month 1-12: "04" gives "30", and "02"
        // gives "29" or "28" from the year two separators back. Empty or out-of-range months give
        // null. findHead() must be non-null.
        if (findHead().hasPrevious())
        {
            final String prev = stripDashes(findHead().previous.content.toString());
            
            if (prev != null && !prev.equals(""))
            {
                switch (Integer.parseInt(prev))
                {
                    case 1: case 3: case 5: case 7: case 8: case 10: case 12:
                        return String.valueOf(31);
                        
                    case 2:
                        return getYearNode() == null || isLeapYearField(getYearNode()) ? String.valueOf(29) : String.valueOf(28);
                        
                    case 4: case 6: case 9: case 11:
                        return String.valueOf(30);
                        
                    default: break;
                }
            }
        }
        
        return null;
    }
    
    private boolean[] computeMonthAllowance()
    {
        // Every entry starts true; once both neighbours exist and the day after the next
        // separator is non-empty, the months that day excludes are set false.
        final boolean all[] = new boolean[12];
        Arrays.fill(all, true);
        
        /* Check the highest available day. */
        if (findTail().hasNext() && findHead().hasPrevious())
        {
            final String NEXT = stripDashes(findTail().next.content.toString());
            
            if (!NEXT.equals(""))
            {
                final int next = Integer.parseInt(NEXT);
            
                for (int i = 0; i < 12; i++)
                    all[i] = true;
                
                /* A 31st day excludes Feb, Apr, Jun, Sep and Nov. */
                if (next == Integer.valueOf(31))
                {
                    all[1] = false;
                    all[3] = false;
                    all[5] = false;
                    all[8] = false;
                    all[10] = false;
                }
                
                /* A 30th day excludes Feb. */
                else if (next == 30)
                    all[1] = false;
                
                /* A 29th day allows Feb only in a leap year. */
                else if (next == 29)
                {
                    /* Leap year check. */
                    if (isLeapYearField((RangedNumericMask) findHead().previous))
                        all[1] = true;
                    else
                        all[1] = false;
                }
            }
        }
        
        return all;
    }
    
    /**
     * Sets leapDay when the node one separator ahead holds 2 and the node two separators ahead
     * holds 29. If either node is missing, the flag is left as it was.
     */
    private void updateLeapFlag()
    {
        final RangedNumericMask month = getMonthNode();
        final RangedNumericMask day = getDayNode();
        
        if (day != null && month != null)
        {
            final String dayStr = day.content.toString();
            final String monthStr = month.content.toString();

            if (!dayStr.equals("") && Integer.valueOf(stripDashes(day.content.toString())) == 2 && 
                    !monthStr.equals("") && Integer.valueOf(stripDashes(month.content.toString())) == 29)
                leapDay = true;
            else leapDay = false;
        }        
    }

    @Override
    public String getRegex()
    {
        final String regex;
        
        if (isDayMode())
        {   
            final String MAX_DAY_PREV = computeMaxDay();
            
            // maxValue keeps this narrowed value; if no month is found, the previous bound stays.
            if (MAX_DAY_PREV != null)
                this.maxValue = Integer.valueOf(MAX_DAY_PREV);
            
            regex = rangeRegex();
        }
        
        else if (isMonthMode())
        {
            allowedMonths = computeMonthAllowance();
            regex = monthRegex();
        }
        
        else if (isYearMode() && content.length() == (maxLength - 1))
        {
            updateLeapFlag();
            regex = leapDayRegex();
        }
        
        else
            regex = computeRegex();
        
        return regex;
    }
    
    private boolean isDayMode()
    {
        return dayMode;
    }
    
    private boolean isMonthMode()
    {
        return monthMode;
    }

    private boolean isYearMode()
    {
        return yearMode;
    }

    private boolean isSixtyMode()
    {
        return sixtyMode;
    }

    private String computeRegex()
    {
        final String result;
        
        /* The preceding char node, if it exists. */
        final MaskNode prev = findHead();
        
        // Reset on each call, so bounds from an earlier build never carry over.
        minDigit = "0";
        maxDigit = "9";        
                
        int lastNum = lastDigit(hasFullNext());
        
        /* If last num fully overlaps: check prefix. */
        final int min = digitAt(content.length() - 1, minValue);
        final int minNext = digitAt(content.length(), minValue);

        // Example with min 15, max 40 and "1" typed: the prefix matches the minimum, so minDigit
        // becomes 5 and the regex is [5-9].
        if (lastNum == min && matchesMinPrefix(content.length()) && min != -1 && minNext != -1)     
            minDigit = String.valueOf(minNext);
        
        else if (min == -1 && maxLength > 2 && minNext != -1)
            minDigit = String.valueOf(minNext);
        
        else if (minNext == -1)
            minDigit = String.valueOf(0);
        
        final int max = digitAt(content.length() - 1, maxValue);
        
        // With max 100 and "10" typed, the prefix equals the maximum, so lastNum becomes 10 and
        // the next digit is capped at 0. Otherwise 9 leaves 0-9 open.
        if (lastNum == max && digitAt(content.length(), maxValue) != -1)
        {
            /* If not yet a maximum, the character is part of a range. */
            if (matchesMaxPrefix(content.length()))
                lastNum = 10;
            
            else
                lastNum = 9;
        }
                    
        /* The offset is used to find the right next number. */
        this.maxDigit = String.valueOf(digitAt(content.length(), maxValue));
                
        if (monthMode)
            result = monthRegex();
        
        else if (yearMode && content.length() == (maxLength - 1))
            result = leapDayRegex();
        
        else
        {
            if (dayMode)
            {
                /* Prevent 0 being allowed for days. */
                if (hasFullNext() == 0 && content.length() == maxLength - 1 && Integer.valueOf(minDigit) == 0)
                    minDigit = String.valueOf(Integer.valueOf(minDigit) + 1);
                
                this.maxDigit = String.valueOf(findMaxDigit(hasFullNext()));
            }
            
            result = buildSegment(lastNum, 10, prev);
        }
        
        return result;
    }
    
    /**
     * @return the highest digit which can follow the number without exceeding the max value.
     */
    private int findMaxDigit(final int num)
    {
        final String digit = String.valueOf(num);
        
        for (int i = 0; i < 10; ++i)
            if (Integer.parseInt(digit.concat(String.valueOf(i))) > this.maxValue)
                return i - 1;
        
        return 9;
    }
    
    private String monthRegex()
    {
        final List<String> range = new ArrayList<String>();
        // Underscores are dropped before each candidate is formed.
        final String txt = this.content.toString().replaceAll("_", "");
        
        // Offers each digit d where content+d is 1-12 and allowed: "1" typed gives [012], and "0"
        // gives 1-9.
        for (int i = 0; i < 10; ++i)
        {
            final int num = Integer.valueOf(txt + String.valueOf(i));

            if (num > 0 && num < 13)
                if (isValidMonth(num))
                    range.add(String.valueOf(i));    
        }
        
        return joinDigits(range);
    }
    
    private String leapDayRegex()
    {
        final List<String> range = new ArrayList<String>();
        final String txt = this.content.toString().replaceAll("_", "");
        
        // With leapDay set, only digits that complete a leap year pass: "202" gives [048].
        for (int i = 0; i < 10; ++i)
        {
            final int num = Integer.valueOf(txt + String.valueOf(i));

            
                if (isValidDay(num))
                    range.add(String.valueOf(i));    
        }
        
        return joinDigits(range);
    }
    
    private String rangeRegex()
    {
        final List<String> range = new ArrayList<String>();        
        final String txt = this.content.toString().replaceAll("_", "");        
        
        // Offers each digit d where content+d lies within the bounds: min 1, max 30 and "3" typed
        // gives [0].
        for (int i = 0; i < 10; ++i)
        {
            final int num = Integer.valueOf(txt + String.valueOf(i));

            if (inRange(num))
                range.add(String.valueOf(i));
        }
        
        return joinDigits(range);
    }
    
    /**
     * Assemble the scopes together into the currently valid range.
     * @param range the range to set up.
     * @return the regex joining all numbers from the scope.
     */
    private String joinDigits(final List<String> range)
    {
        final StringBuilder builder = new StringBuilder().append("(");
        
        if (range.size() > 0)
        {
            builder.append("[");
            
            for (final String number: range)
                builder.append(number);
        }
        
        builder.append("]");
        
        // The placeholder alternative is added only once the field holds a number and a separator
        // precedes it.
        if (findHead() != null && hasFullNext() != -1)
            builder.append("|\\").append(findHead().placeholder);
        
        return builder.append(")").toString();
    }
    
    /**
     * @param month the month to check.
     * @return whether the month is allowed to be set.
     */
    private boolean isValidMonth(final int month)
    {
        // Parsed as (month > 0 && allowedMonths != null) ? allowedMonths[month - 1] : true.
        // Callers pass only 1-12.
        return !(month <= 0) && allowedMonths != null ? allowedMonths[month - 1] : true;
    }
    
    /**
     * @param day the value to test.
     * @return whether the value is allowed when a 29th of February is selected.
     */
    private boolean isValidDay(final int day)
    {
        // Receives the candidate year from leapDayRegex; with leapDay set, only leap years pass.
        return leapDay ? isLeapYear(day) : true;
    }
    
    /**
     * @param value the value to test.
     * @return whether the value is in the range.
     */
    private boolean inRange(final int value)
    {
        return (value >= minValue) && (value <= maxValue);
    }

    @Override
    public boolean isFilled()
    {
        // Filled only when the value lies in [minValue, maxValue]: with min 1, a day of "00" is
        // not filled.
        return content != null && content.length() > 0 && isNumeric(content.toString()) &&
                minValue <= Integer.valueOf(content.toString()) &&
                maxValue >= Integer.valueOf(content.toString());
    }

    public static boolean isNumeric(final String input)
    {
        boolean result = false;
        
        try
        {
            // Accepts anything Double.parseDouble does, decimals and exponents included.
            Double.parseDouble(input);
            result = true;
        }
        
        catch (final NumberFormatException ignored) { /* Assume result = false */ }
        
        return result;
    }

    @Override
    protected void padIfRequired()
    {
        if (isYearMode())
            padYear();
        
        else
            padLeft();
    }

    @Override
    protected void padLeft()
    {
        /* Avoid treating an empty hours as 0. */
        if (hasFullNext() != 0 && (hasFullNext() != -1 || isYearMode() || isSixtyMode()))
            super.padLeft();
    }
    
    /**
     * Pads the year on the left with the digits of 2000 up to four digits.
     */
    private void padYear()
    {
    	// Fills the missing leading digits from 2000: "7" becomes "2007", "24" becomes "2024",
    	// "999" becomes "2999". Other lengths are only logged.
    	switch (content.length())
    	{
    		case 1:
    			content.insert(0, '2');
    			content.insert(1, '0');
    			content.insert(2, '0');
    			break;
    			
    		case 2:
    			content.insert(0, '2');
    			content.insert(1, '0');
    			break;
    			
    		case 3:
    			content.insert(0, '2');
    			break;
    			
    		default: { Log.e("DateTimeMask", "Strange: year is empty: " + content.toString()); break; }
    	}
    }

    @Override
    protected String getMinDigit()
    {
        // Returns the lower bound from the last regex build.
        return this.minDigit;
    }

    @Override
    protected String getMaxDigit()
    {
        // Returns the upper bound from the last regex build.
        return this.maxDigit;
    }
}
