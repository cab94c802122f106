package org.welmeno.inmotion.gold.editor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Record stores operations
 * 
 */

public class LevelStore implements RecordComparator
{

    /**
     * The RecordStore's name.
     */
    private static final String storeName = "Games";

    /**
     * Opens the RecordStore holding the level names. This call will fail if there is no space left on the device or any I/O error occurs.
     * 
     * @throws Exception
     *             if the record store could not be opened for any reason
     */
    private LevelStore() throws Exception
    {

        /* open de RS */
        store = RecordStore.openRecordStore(storeName, true);
    }

    /**
     * Get a LevelStore instance.
     * 
     * @return a LevelStore instance
     * @throws Exception
     *             exception when can not open or write in the RecordStore
     */
    public static LevelStore getInstance() throws Exception
    {
        /* check de instance */
        if (null == instance)
        {
            // The name store stays open for as long as the instance exists; close() releases it.
            instance = new LevelStore();
        }

        return instance;
    }

    /**
     * Add level dataset to store.
     * 
     * @param newName
     *            A level dataset name.
     * @throws Exception
     */
    public void addName(String newName) throws Exception
    {
        /* build new record */
        byte[] newRecord = newName.getBytes();

        /* add new record to de recordStore */
        store.addRecord(newRecord, 0, newRecord.length);

        /* create a recordstore for levels */
        RecordStore.openRecordStore(newName, true).closeRecordStore();
    }

    /**
     * Get the records count in the store.
     * 
     * @return the count of records in the store.
     * @throws Exception
     *             exception when can not open or write in the RecordStore
     */
    public byte getNameCount() throws Exception
    {
        // The count is cast to byte.
        byte count = (byte) store.getNumRecords();
        return count;
    }

    /**
     * Get the name's level count in the store.
     * 
     * @param name
     *            record store name.
     * 
     * @return the count of records in the store.
     * @throws Exception
     *             exception when can not open or write in the RecordStore
     */
    public byte getLevelCount(String name) throws Exception
    {
        RecordStore recordStore = RecordStore.openRecordStore(name, false);
        byte count = 0;

        try
        {
            count = (byte) recordStore.getNumRecords();
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            /* close the record store */
            recordStore.closeRecordStore();
        }

        return count;
    }

    /**
     * Gets all the records for their names from the store (pool).
     * 
     * @return an array of strings corresponding to names records
     * @throws Exception
     *             exception when can not open, write or enumerate in de RecordStore
     */

    public String[] getLevelNames() throws Exception
    {
        /* records in de recordstore */
        int records = store.getNumRecords();

        int index = 0;
        String[] levelNames = new String[records];
        // Records come back in enumeration order, not sorted. Null records are skipped, and the
        // result is trimmed to the names actually read.
        RecordEnumeration levelEnum = store.enumerateRecords(null, null, false);

        /* make de array for de levels names */
        while (levelEnum.hasNextElement())
        {
            byte[] record = levelEnum.nextRecord();

            if (record != null)
            {
                levelNames[index] = new String(record);
                index++;
            }
        }

        String[] result = new String[index];

        /* small array with levels names */
        for (int i = 0; i < index; i++)
        {
            result[i] = levelNames[i];
        }

        /* return result */
        return result;
    }

    /**
     * Gets the record identifier for the structure data level from the store.
     * 
     * @param name
     *            record store name.
     * @param iNameIndex
     *            entry position.
     * @return record identifier
     * @throws Exception
     *             exception when can not open, write or enumerate in RecordStore
     */

    public int getRecordId(String name, byte iNameIndex) throws Exception
    {
        RecordStore recordStore = RecordStore.openRecordStore(name, false);
        int recordIdx = 0;

        try
        {

            byte index = 0;

            RecordEnumeration levelEnum = recordStore.enumerateRecords(null, this, false);
            boolean found = false;

            while (levelEnum.hasNextElement() && (!found))
            {
                recordIdx = levelEnum.nextRecordId();

                if (index == iNameIndex)
                {
                    found = true;
                }

                index++;
            }

        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            /* close de RS */
            recordStore.closeRecordStore();
        }

        return recordIdx;
    }

    /**
     * Get a record from the store.
     * 
     * @param name
     *            record store name
     * @param iNameIndex
     *            entry position
     * @return an array of bytes which hold the information of the element of tile
     * @throws Exception
     *             exception when can not open or write in the RecordStore
     */

    public byte[][] readLevel(String name, byte iNameIndex) throws Exception
    {
        RecordStore recordStore = RecordStore.openRecordStore(name, false);
        // If iNameIndex matches no record, an all-zero grid is returned.
        byte[][] grid = new byte[10][16];

        try
        {
            byte index = 0;

            /* enumerate levels sorted by their stored id */
            RecordEnumeration levelEnum = recordStore.enumerateRecords(null, this, false);
            boolean found = false;

            while (levelEnum.hasNextElement() && (!found))
            {
                byte[] record = levelEnum.nextRecord();

                if (index == iNameIndex)
                {
                    found = true;
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));

                    /* skip the stored record id */
                    dis.readInt();

                    for (byte i = 0; i < 10; i++)
                    {
                        for (byte j = 0; j < 16; j++)
                        {
                            grid[i][j] = dis.readByte();
                        }
                    }

                    /* close de input stream */
                    dis.close();
                }

                index++;
            }

        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            /* close de RS */
            recordStore.closeRecordStore();
        }

        /* finish reading level stored */
        return grid;
    }

    /**
     * Change the values of a record to write a level.
     * 
     * @param name
     *            record store name
     * @param gridArray
     *            an array of bytes which hold the information of the element of tile
     * @param recIdIndex
     *            entry position
     * @throws Exception
     *             exception when can not open or write in the RecordStore
     */

    public void writeLevel(String name, byte[][] gridArray, int recIdIndex) throws Exception
    {
        RecordStore recordStore = RecordStore.openRecordStore(name, false);

        try
        {
            /* build record structure */
            ByteArrayOutputStream bufferOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(bufferOutputStream);

            /* add the record Id */
            dataOutputStream.writeInt(recIdIndex);

            /* add the tiles to write in the RS */
            byte[] record = new byte[160];
            short count = 0;

            for (byte i = 0; i < gridArray.length; i++)
            {
                for (byte j = 0; j < gridArray[0].length; j++)
                {
                    record[count] = gridArray[i][j];
                    count++;
                }
            }

            /* put de bytes on the DataOutputStream */
            dataOutputStream.write(record);

            /* write the record in the RS */
            dataOutputStream.flush();
            byte[] recordByte = bufferOutputStream.toByteArray();

            /* write de tiles */
            recordStore.setRecord(recIdIndex, recordByte, 0, recordByte.length);

            /* close de output stream */
            dataOutputStream.close();
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            /* close de RS */
            recordStore.closeRecordStore();

        }

    }

    /**
     * Deletes the level name related in the store.
     * 
     * @param name
     *            record store name.
     * @throws Exception
     *             exception when can not open, write or enumerates in RecordStore
     */
    public void removeName(String name) throws Exception
    {
        /* delete RS */
        RecordStore.deleteRecordStore(name);

        boolean found = false;
        RecordEnumeration levelEnum = store.enumerateRecords(null, null, false);

        /* recorrer las entradas del RecordStore */
        while (levelEnum.hasNextElement() && !found)
        {
            int index = levelEnum.nextRecordId();

            if (new String(store.getRecord(index)).equals(name))
            {
                store.deleteRecord(index);
                found = true;
            }
        }
    }

    /**
     * Deletes the iNameIndex related level in the store.
     * 
     * @param name
     *            record store name.
     * @param iNameIndex
     *            entry position.
     * @throws Exception
     *             exception when can not open, write or enumerates in RecordStore
     */
    public void deleteLevel(String name, byte iNameIndex) throws Exception
    {
        RecordStore recordStore = RecordStore.openRecordStore(name, false);

        try
        {

            // The position is counted in the order readLevel and getRecordId use, sorted by the
            // stored record id, so iNameIndex 0 is the first level.
            byte i = 0;
            RecordEnumeration levelEnum = recordStore.enumerateRecords(null, this, false);
            boolean found = false;

            while (levelEnum.hasNextElement() && !found)
            {
                int index = levelEnum.nextRecordId();

                if (i == iNameIndex)
                {
                    recordStore.deleteRecord(index);
                    found = true;
                }

                i++;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            /* close de RS */
            recordStore.closeRecordStore();
        }
    }

    /**
     * Add a level dataset to the store.
     * 
     * @param name
     *            record store name.
     * @param grid
     *            an array of bytes which hold the information of the element of tile.
     * @throws Exception
     *             exception when can not open, write or enumerates in RecordStore.
     */
    public void addLevel(String name, byte[][] grid) throws Exception
    {
        // The store is created if needed. The leading id is taken from getNextRecordID just before
        // the add, so it equals the new record's id.
        RecordStore recordStore = RecordStore.openRecordStore(name, true);

        try
        {
            byte[] record = new byte[160];
            short count = 0;

            ByteArrayOutputStream bufferOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(bufferOutputStream);

            /* write level dataset id */
            int dataSetId = recordStore.getNextRecordID();
            dataOutputStream.writeInt(dataSetId);

            /* write tiles to de recordStore */
            for (byte i = 0; i < grid.length; i++)
            {
                for (byte j = 0; j < grid[0].length; j++)
                {
                    record[count] = grid[i][j];
                    count++;
                }
            }

            /* put de bytes on de data output stream */
            dataOutputStream.write(record);
            dataOutputStream.flush();

            /* write the record on de store */
            byte[] recordByte = bufferOutputStream.toByteArray();
            recordStore.addRecord(recordByte, 0, recordByte.length);

            dataOutputStream.close();
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            /* close de RS */
            recordStore.closeRecordStore();
        }
    }

    /**
     * Records comparator. Compare recordStore index (id).
     * 
     * @param a
     *            bytes map
     * @param b
     *            bytes map
     * @return comparison result
     */
    public int compare(byte[] a, byte[] b)
    {
        int result = 0;
        int id1 = 0, id2 = 0;

        try
        {
            DataInputStream dis1 = new DataInputStream(new ByteArrayInputStream(a));
            DataInputStream dis2 = new DataInputStream(new ByteArrayInputStream(b));

            id1 = dis1.readInt();
            id2 = dis2.readInt();

            if (id1 < id2)
                result = -1;
            else
                result = 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Closes the store.
     * 
     * @throws Exception
     *             error closing store
     */
    public void close() throws Exception
    {
        /* close RS */
        store.closeRecordStore();
        instance = null;
    }

    /** The record store */
    private RecordStore store;

    /** An intance of this class */
    private static LevelStore instance;
}
