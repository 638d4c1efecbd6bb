package palm.conduit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * A Todo database record.
 */
public class TodoRecord extends AbstractRecord
{
    private String description;
    private Date dueDate;
    private boolean isCompleted;
    private int priority;
    private boolean isPrivate;
    private String note;

    /**
     * The status byte holds completed in the top bit and priority in the low seven bits. For
     * example, completed with priority 3 is 0x83.
     */
    private static final int COMPLETED_BIT  = 0x80;
    private static final int PRIORITY_BITS  = 0x7f;

    /**
     * getDescription - get the record's description
     *
     * @return The Record's description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * setDescription - sets the record's description attribute
     *
     * @param description - The description
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * getDueDate - gets the record's due date attribute
     *
     * @return The due date for this record
     */
    public Date getDueDate()
    {
        return dueDate;
    }

    /**
     * setDueDate - sets the record's due date.
     *
     * @param dueDate - The date to set.
     */
    public void setDueDate(Date dueDate)
    {
        this.dueDate = dueDate;
    }

    /**
     * isCompleted - gets the record's completed attribute
     *
     * @return boolean - If todo item is completed
     */
    public boolean isCompleted()
    {
        return isCompleted;
    }

    /**
     * setIsCompleted - sets the records completed status
     *
     * @param completed - Whether the Todo record is completed
     */
    public void setIsCompleted(boolean completed)
    {
        this.isCompleted = completed;
    }

    /**
     * getPriority - gets the record's priority
     *
     * @return int - The records priority
     */
    public int getPriority()
    {
        return priority;
    }

    /**
     * setPriority - sets the records priority.
     *
     * @param priority - The record priority
     */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * getNote - gets the record's note
     *
     * @return String - The Note added to the Todo item
     */
    public String getNote()
    {
        return note;
    }

    /**
     * setNote - sets the record's note.
     *
     * @param note - The note to add.
     */
    public void setNote(String note)
    {
        this.note = note;
    }

    /**
     * Field order must match readData: date, status byte, description, then note.
     */
    public void writeData(DataOutputStream out) throws IOException
    {
        byte statusBits = 0x0;

        writeDate(out, dueDate);

        if (isCompleted)
            statusBits |= COMPLETED_BIT;
        // Priority is masked to 7 bits, so 130 is stored as 2.
        statusBits |= (priority & PRIORITY_BITS);
        out.writeByte(statusBits);

        // Carriage returns are dropped on write and are not restored by readData.
        writeCString(out, stringWithoutCarriageReturns(description));
        writeCString(out, stringWithoutCarriageReturns(note));
    }

    public void readData(DataInputStream in) throws IOException
    {
        dueDate = readDate(in);
        byte statusBits = in.readByte();
        isCompleted = (statusBits & COMPLETED_BIT) != 0;
        // Masking after widening the signed byte keeps priority in 0..127, even when the completed
        // bit makes the byte negative.
        priority = statusBits & PRIORITY_BITS;
        description = readCString(in);
        note = readCString(in);
    }

    /**
     * Returns a string representation of this object.
     * @return a string representation of this object.
     */
    public String toString()
    {
        return "Todo record: " + getDescription() + " " + super.toString();
    }


    /**
     * Returns a string representation of this object.
     * @return a string representation of this object.
     */
    public String toFormattedString()
    {
        return "Todo record: " + getDescription() + "\r\n" + super.toFormattedString();
    }

}
