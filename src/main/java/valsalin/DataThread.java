/*
 * Background thread that builds the database manager once through DBM and then sets a flag callers
 * can poll with isDone.
 */
package valsalin;

import valsalin.com.DBM;

public class DataThread extends Thread
{
    private boolean done=false;
    public boolean isDone()
    {
        return done;
    }

    @Override
    public void run()
    {
        DBM.getDataBaseManager();
        done=true;
    }
}
