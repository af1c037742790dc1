/*
 * Pairs publicly writable text with a fixed action id and a position index that starts at zero and
 * has no setter in this class.
 */
package com.zenralix.bluelight.model;

public final class TextWindow
{

    private int index = 0;
    private int actionId;
    public CharSequence text;
    private boolean finished;

    public TextWindow(CharSequence text, int actionId)
	{
        this.text = text;
        this.actionId = actionId;

        finished = false;

    }

    public final int getIndex()
    {
        return index;
    }

    public final int getActionId()
    {
        return actionId;
    }
}
