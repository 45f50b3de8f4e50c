package com.obrilio.android.lib.keyboard.mask;

import android.text.InputType;

/**
 * One segment of an input mask, linked to its neighbours through previous and next. Values,
 * padding, completeness and shifts all travel along previous.
 */
public abstract class MaskNode
{        
	protected final char placeholder;
	
	protected final int maxLength;
	
	/**
	 * Final, so every subclass, letter masks included, reports this numeric decimal input type.
	 */
	public final int inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
	
	/** The content to display verbatim. */
	protected final StringBuilder content = new StringBuilder();
	
	/**
	 * Text offset of the segment. Shifts move it, and resetStart restores initialStart.
	 */
	protected int start;
	
	/* A copy of the initial state for resetting the UI state. */
	protected final int initialStart;
	
	/** The node's current state. */
	protected boolean overflowed = false;
	
	protected MaskNode previous, next;
	
	protected int priority = 1;
	protected int depth = 0;
	
	protected MaskNode(final char placeholder, final int maxLength, final int start)
	{
		this.placeholder = placeholder;
		this.maxLength = maxLength;
		this.start = start;
		this.initialStart = start;
	}
	
	/**
	 * @return the new node in the chain to update with a new state.
	 */
	public abstract MaskNode acceptInput(char toAppend, int rangeStart, boolean increment);
    
	protected abstract int getLeadingCount();
	
	protected abstract int getTrailingCount();
	
	public void setPrevious(final MaskNode previous)
	{
	    this.previous = previous;
	}
	
	public void setNext(final MaskNode next)
	{
	    this.next = next;
	}
	
	@Override
	public String toString()
	{
		// An empty node shows a single placeholder, not maxLength of them; a zero placeholder
		// shows nothing.
		return (content.length() > 0 ? content.toString() : placeholder != 0 ? String.valueOf(placeholder) : "");
	}
    
    /**
     * Only delete chars after the first char is inserted.
     *
     * @param textPosition the position which information will be deleted from.
     * @return the node state depending on its own input.
     */
    public MaskNode deleteCharAt(final int textPosition)
    {
    	MaskNode result = this;
    	
        // textPosition is 1-based within this node: content "abc" at 2 becomes "ac". Positions
        // outside 1..length are ignored.
        if (content.length() > 0 && textPosition - 1 >= 0 && textPosition - 1 < content.length() &&
                textPosition > 0 && textPosition <= content.length())
            content.replace(textPosition - 1, textPosition, "");
        
        // An emptied node passes focus to next, if there is one.
        if (content.length() <= 0 && this.next != null)
        	result = this.next;
        
        return result;
    }

    /**
     * @return the node to continue with; this node by default.
     */
    public MaskNode update(final boolean force)
    {
        return this;
    }

    /** Forward movement allowed? */
    public boolean isDeletable()
    {
        return true;
    }
    
	public boolean acceptsChar(final char c)
	{
	    return false;
	}
	
	/** Get the floor count of the mask. */
	public int getMaxCount()
	{
		return 1;
	}
	
	/**
	 * The placeholderless value to save as an int or e.g a UNIX date.
	 */
	public String getFullValue()
	{
		String value = this.toString();
		
		// Stops at the first unfilled node: it gives "" and nothing behind it is appended. Values
		// join this node first, then previous.
		if (isFilled())
		{
			if (previous != null)
				value += previous.getFullValue();
		}
		
		else
			value = "";
		
		return value;
	}
	
	/**
	 * Used for the dynamic regex of the date and time Masks.
	 */
	public String getRegex()
	{
		return "[A-Za-z0-9]";
	}
	
	/**
	 * @return the value: multiplied placeholder or multiplied placeholder + value..
	 */
	public String getPaddedValue()
	{	
		final StringBuilder result = new StringBuilder(content.toString());
		
		// Content longer than maxLength is kept, not cut.
		while (result.length() < this.maxLength)
			result.append(placeholder);
		
		if (previous != null)
			result.append(previous.getPaddedValue());
		
		return result.toString();
	}
	
	/**
	 * @return whether the node has a fixed value.
	 */
	public boolean isFixed()
	{
		return false;
	}
	
	/**
	 * @return whether this segment is allowed to use the cursor position when finding the correct MaskNode
	 * to move to.
	 */
	public boolean isInputSegment()
	{
		return false;
	}
	
	/**
	 * @return whether the segment should be padded with 0 in an empty state.
	 */
	public boolean isAutoFill()
	{
		return false;
	}
	
	public boolean isFilled()
	{
		return content.length() > 0;
	}
	
	/**
	 * @return whether a complete structure of masks is filled.
	 */
	public boolean isComplete()
	{
		// Parsed as (isFilled() && previous != null) ? previous.isComplete() : isFilled(). True
		// only when this node and every node along previous are filled.
		return isFilled() && previous != null ? previous.isComplete() : isFilled();
	}
	
	public boolean hasNext()
	{
		return this.next != null;
	}
	
	public boolean hasPrevious()
	{
		return this.previous != null;
	}
	
	public static boolean shouldRetreat(final MaskNode mask, final MaskNode context)
	{
        // Needs next to hold at least maxLength + 2 characters: four when maxLength is 2.
        return mask.hasNext() && mask.isInputSegment() && mask.equals(context) &&
                mask.next.content.length() - 1 > mask.next.maxLength;
	}
	
	/**
	 * @return allowed when the 'next' node is marked as auto fill.
	 */
	public static boolean shouldAdvance(final MaskNode mask, final MaskNode context)
	{
        return context.isAutoFill() && mask.isInputSegment() && !nextOverflows(mask);
	}
	
	public static boolean exceedsPrevious(final MaskNode mask)
	{
        // Same two-over threshold on the node itself. previous is dereferenced only after the
        // length test, but must then be non-null.
        return mask.content.length() > mask.maxLength + 1 && mask.previous.isInputSegment();
	}
	
	public static boolean isOverflowing(final MaskNode mask)
	{
	    return mask.content.length() > mask.maxLength;        
	}
	
	/**
	 * To find the next charnode for this input repeat.
	 */
	public MaskNode findHead()
	{
	    // Nearest CharNode reached through previous, or null.
	    return this.previous != null ? this.previous instanceof CharNode ? 
	            this.previous : this.previous.findHead() : null;
	}
	
	/**
	 * To find the next charnode for this input repeat.
	 */
	public MaskNode findTail()
	{
	    // When next is not a CharNode, the search continues from next with findTail, that is,
	    // forward along next.
	    return this.next != null ? this.next instanceof CharNode ? 
	            this.next : this.next.findTail() : null; 
	}
	
	/**
	 * Find a node to apply the given input to.
	 * 
	 * @param cursorPosition the cursor position to determine the proper node for.
	 * @return the node holding the proper state for the cursor input.
	 */
	public MaskNode findNodeBackward(final int cursorPosition)
	{
	    final MaskNode result;
	    
	    /* We found the proper mask for the input position. */
	    if (isInSegment(cursorPosition, this, true, this.previous == null) ||
	            nextCovers(cursorPosition) || isWithin(cursorPosition, this.getStart(), this.content.length()))
	            result = this;
    
	    else
	        result = this.previous == null ? this.findNodeForward(cursorPosition) :
	            this.previous.findNodeBackward(cursorPosition);
	    
	    return result;
	}
	
	/**
	 * @param cursorPosition the cursor position to determine the proper node for.
	 * @return the node holding the proper state for the cursor input.
	 */
	public MaskNode findNodeForward(final int cursorPosition)
	{
		return isInSegment(cursorPosition, this, false, this.next == null) ? this :
            this.next == null ? this.findNodeBackward(cursorPosition) : this.next.findNodeForward(cursorPosition);
	}
	
	/**
	 * @param textPosition the position to check the ranges for.
	 * @param processNode the node to take the range from.
	 * @param backwards the mode signaling whether we should start from the end.
	 * @return whether the position is in the node's bounds.
	 */
	public static boolean isInSegment(final int textPosition, final MaskNode processNode, final boolean backwards,
			final boolean last)
	{
        // Example with start 3 and maxLength 2: backward on a non-last node covers 3-4, backward
        // on the last node covers 3-5, and forward covers 4-5.
        return backwards && !last ? textPosition >= processNode.getStart() && textPosition < processNode.getStart() 
        		+ processNode.getMaxLength() :
            !backwards && !last ? textPosition > processNode.getStart() && 
            		textPosition <= processNode.getStart() + processNode.getMaxLength() :
            backwards ? textPosition >= processNode.getStart() && 
            		textPosition <= processNode.getStart() + processNode.getMaxLength() :
            textPosition > processNode.getStart() && 
            		textPosition <= processNode.getStart() + processNode.getMaxLength();
	}
	
	private boolean nextCovers(final int cursorPosition)
	{
        // Input segments must have a next node here.
        return isInputSegment() && isWithin(cursorPosition - 1, next.getStart(), next.content.length());
	}
	
    /**
     * Prevent the selection from staying in invalid spots.
     *
     * @param cursorPosition the start position of the range.
     * @return a valid position to stay within the Mask.
     */
    public int clampIndex(final int cursorPosition)
    {
        int result = cursorPosition;
        
        // Example with start 5 and content "12": cursor 2 gives 5 and cursor 9 gives 7, unless
        // autoFill keeps it at 9.
        if (this.start > cursorPosition)
            result = this.start;
        else if (this.start + content.length() < cursorPosition && !this.isAutoFill())
            result = this.start + content.length();
        
        return result;
    }
    
	public int getStart()
	{
		return start;
	}
	
	public int getMaxLength()
	{
		return maxLength;
	}
	
    /**
     * Change the range to fit the width.
     */
    protected void shift(final int len, final boolean forward)
    {
        // Moves every node from here along previous when forward, along next otherwise, so the
        // offsets keep their spacing.
        start += len;
        
        if (forward && hasPrevious())
            previous.shift(len, forward);
        
        else if (!forward && hasNext())
            next.shift(len, forward);
    }
    
    public static void shift(final MaskNode mask, final int len, final boolean forward)
    {
        if (mask != null)
            mask.shift(len, forward);
    }
    
	public static boolean nextOverflows(final MaskNode mask)
	{
        return mask.next != null && mask.isInputSegment() &&
                mask.next.maxLength < mask.next.content.length();
	}
    
    public void onInsert(final MaskNode newFocusMask, final char prev)
    {
        /* The text position does not necessarily match the range: shift the previous nodes. */
        if (shouldAdvance(this, newFocusMask) && hasPrevious() || prev == '.' && !nextOverflows(this) &&
                this.content.length() <= this.maxLength && !isInputSegment() && hasPrevious() &&
                previous.isInputSegment())
        {
        	previous.overflowed = true;
            // Pulls the previous chain one position left and marks it, so onFocusChange can undo
            // the shift.
            shift(previous, -1, true);
        }
        
        if (shouldRetreat(this, newFocusMask) || exceedsPrevious(this))
            shift(newFocusMask.previous, 1, true);
    }
    
    public void onFocusChange(final boolean gained)
    {
        if (gained)
        {
            if (this.isInputSegment())
            {
                if (this.hasPrevious() && this.previous.isAutoFill() && !nextOverflows(this) && this.previous.overflowed)
                {
                    shift(this.previous, 1, true);
                    this.previous.overflowed = false;
                }
            }
        }
        
        else if (hasPrevious() && MaskNode.isOverflowing(this))
           MaskNode.shift(this.previous, -1, true);
    }
    
    public void onFocusGained()
    {
        if (this.isInputSegment() && this.hasNext() && 
                this.next.content.length() <= this.next.maxLength &&
                hasPrevious() && this.previous.getStart() != previous.initialStart)
            this.previous.resetStart();
    }
    
    public void onFocusLost()
    {
        // Shifts at the first node that matches; otherwise the check is handed on along next.
        if (this.isInputSegment() && this.hasNext() && 
                this.next.content.length() <= this.next.maxLength &&
                hasPrevious() && this.previous.getStart() == previous.initialStart)
            MaskNode.shift(this.previous, -1, true);
        
        else if (hasNext())
            this.next.onFocusLost();
    }
    
    private void resetStart()
    {
    	this.start = this.initialStart;
    	
    	if (hasPrevious())
    		previous.resetStart();
    }
    
    public MaskNode getLastNode()
    {
        if (hasNext())
            return next.getLastNode();
        
        return this;
    }
    
    public int getPriority()
    {
        return priority;
    }
    
    public void setPriority(final int priority)
    {
        this.priority = priority;
    }
    
    public int getDepth()
    {
        return depth;
    }
    
    public void setDepth(final int depth)
    {
        this.depth = depth;
    }
    
    public boolean isWithin(final int cursorPosition, final int start, final int length)
    {
        // Excludes start itself: start 3 with length 2 covers 4 and 5.
        return cursorPosition > start && cursorPosition <= start + length; 
    }
}
