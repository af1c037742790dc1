package com.zenralix.bluelight.model;

public final class TextWindow
{

    private int index = 0;
    private int limit;
    public CharSequence text;
    private boolean finished;

    /**
     * index starts at 0 and finished at false; nothing here changes either.
     */
    public TextWindow(CharSequence text, int limit)
	{
        this.text = text;
        this.limit = limit;

        finished = false;

    }

    public final int getIndex()
    {
        return index;
    }

    public final int getLimit()
    {
        return limit;
    }
}
