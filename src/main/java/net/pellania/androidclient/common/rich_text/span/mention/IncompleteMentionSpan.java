/*
 * Marker span over the range the user is still typing as a mention, recording which Mode started
 * it; the no-arg constructor leaves the mode null.
 */
package net.pellania.androidclient.common.rich_text.span.mention;

public class IncompleteMentionSpan
{
    private MentionHelper.Mode mMode;

    public IncompleteMentionSpan()
    {
    }

    public IncompleteMentionSpan(MentionHelper.Mode mode)
    {
        mMode = mode;
    }

    public MentionHelper.Mode getMode()
    {
        return mMode;
    }

    public void setMode(MentionHelper.Mode mode)
    {
        mMode = mode;
    }
}
