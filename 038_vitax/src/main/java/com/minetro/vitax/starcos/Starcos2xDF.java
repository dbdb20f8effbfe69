/*
 * Directory on the card addressed by its short file ID. create builds a 16-byte parameter block
 * and hands it to native stmCreate. select replaces the stored block with the one returned by
 * stmSelectId, and delete removes the directory. Each native call holds the handle lock.
 */
package com.minetro.vitax.starcos;

public class Starcos2xDF extends StarcosFile
{
	private static final int STM_SEL_DF = 1;
	private static final int STM_CREATE_DF = 1;
	
	public static final int TYPE_DIRECTORY = 0x38;
	
	private byte[] fileControlParameter = null;
	
	public Starcos2xDF( final Card card, final int shortFileID )
	{
		super( card, shortFileID );
	}
	
	public void create( final boolean sharable ) throws StarcosException
	{
		final byte[] fcp = new byte[ 16 ];
		fcp[0] = 0;
		fcp[1] = (byte) getShortFileID();
		
		// Access condition bytes
		fcp[2] = (byte) 0x9F;
		fcp[3] = (byte) 0x9F;
		fcp[4] = (byte) 0x5F;
		fcp[5] = (byte) 0x5F;
		fcp[6] = (byte) 0x5F;
		fcp[7] = (byte) 0x5F;
		fcp[8] = (byte) 0x5F;
		fcp[9] = (byte) 0x5F;
		fcp[10] = (byte) 0x5F;
		fcp[11] = (byte) 0x00;
		fcp[12] = (byte) getShortFileID();
		
		// Type tag + storage
		fcp[13] = (byte) ( 0x80 | ( sharable ? 0x40 : 0x00 ) | TYPE_DIRECTORY );  // bit 7 set, bit 6 sharable
		// With the fcp[13] formula above, sharable gives 0x80|0x40|0x38 = 0xF8 and non-sharable
		// gives 0xB8. A directory's two storage bytes stay zero.
		fcp[14] = 0;
		fcp[15] = 0;
		
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard )
		{
			stmCreate( hCard.getHandle(), STM_CREATE_DF, fcp );
		}
		// Assigned only after stmCreate returns; if it throws, the previous block is kept.
		fileControlParameter = fcp;	
	}

	@Override
	public void select() throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard )
		{
			fileControlParameter = stmSelectId( hCard.getHandle(), STM_SEL_DF, getShortFileID(), true );
		}
	}


	@Override
	public void delete() throws StarcosException
	{
		final Terminal.Handle hCard = getHandle();
		synchronized( hCard )
		{
			stmDeleteDF( hCard.getHandle(), getShortFileID() );
		}
	}
}
