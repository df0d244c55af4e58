/*
 * Holds a person's id and name, which are fixed at construction, together with a start and end
 * position that can be moved afterwards through setters.
 */
package net.pellania.androidclient.newdesign;

public class PersonPosition
{
    private int _id;
    private int _startPos;
    private int _endPos;
    private String _name;




    public PersonPosition(int id, int startPos, int endPos, String name)
    {
        _id = id;
        _startPos = startPos;
        _endPos = endPos;
        _name = name;
    }

    public void setStartPos(int startPos)
    {
        _startPos = startPos;
    }

    public void setEndPos(int endPos)
    {
        _endPos = endPos;
    }

    public int getId()
    {
        return _id;
    }

    public int getStartPos()
    {
        return _startPos;
    }

    public int getEndPos()
    {
        return _endPos;
    }

    public String getName()
    {
        return _name;
    }
}
