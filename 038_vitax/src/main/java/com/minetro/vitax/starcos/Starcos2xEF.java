/*
 * Elementary file on the card addressed by its short file ID. create encodes access bytes, file
 * type and size into a 16-byte block for native stmCreate. select stores the block returned by
 * stmSelectId, and delete removes the file. Each native call is made under the handle lock.
 */
package com.minetro.vitax.starcos;

public class Starcos2xEF extends StarcosFile
{
	private static final int STM_SEL_EF = 2;
	private static final int STM_CREATE_EF = 3;
	
	public static final int TYPE_DIRECTORY = 0x38;
	
	public static final int TYPE_TRANSPARENT = 0x01;
	public static final int TYPE_LINEAR = 0x02;
	public static final int TYPE_LINEAR_VARIABLE = 0x03;
	public static final int TYPE_CYCLIC = 0x04;
	
	private byte[] fileControlParameter = null;
	
	public Starcos2xEF( final Card card, final int shortFileID )
	{
		super( card, shortFileID );
	}
	
	public void create( final int storage, final int type, final int recordSize, final boolean sharable, final boolean changedByPin )
		throws StarcosException
	{
		// changedByPin switches both access bytes: the first two slots get master, and slots 4 to
		// 10 get other.
		final byte master = (byte) ( changedByPin ? 0xCF : 0x9F );
		final byte other = (byte) ( changedByPin ? 0x50 : 0x5F );
		
		final byte[] fcp = new byte[ 16 ];
		fcp[0] = 0;
		fcp[1] = (byte) getShortFileID();
		
		// Access condition bytes
		fcp[2] = master;
		fcp[3] = master;
		fcp[4] = other;
		fcp[5] = other;
		fcp[6] = other;
		fcp[7] = other;
		fcp[8] = other;
		fcp[9] = other;
		fcp[10] = other;
		fcp[11] = (byte) 0x00;
		fcp[12] = (byte) getShortFileID();
		
		// Type tag + storage
		fcp[13] = (byte) ( 0x80 | ( sharable ? 0x40 : 0x00 ) | type );
		// Transparent and directory types store size as two big-endian bytes. For example, storage
		// 0x1234 gives fcp[14] = 0x12 and fcp[15] = 0x34.
		if ( type == TYPE_TRANSPARENT || type == TYPE_DIRECTORY )
		{
			fcp[14] = (byte) ( ( storage >>> 8 ) & 0xff );
			fcp[15] = (byte) ( storage & 0xff );
		}
		else
		{
			// Record-based types put recordSize and storage in one byte each. For example,
			// recordSize 0x20 and storage 5 give 0x20 and 0x05.
			fcp[14] = (byte) recordSize;
			fcp[15] = (byte) storage;
		}
		
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard )
		{
			stmCreate( hCard.getHandle(), STM_CREATE_EF, fcp );
		}
		fileControlParameter = fcp;
	}

	@Override
	public void select() throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard )
		{
			fileControlParameter = stmSelectId( hCard.getHandle(), STM_SEL_EF, getShortFileID(), false );
		}
	}


	@Override
	public void delete() throws StarcosException
	{	
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard )
		{
			stmDeleteEF( hCard.getHandle(), getShortFileID() );
		}
	}
}
