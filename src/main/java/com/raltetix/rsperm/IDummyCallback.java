/*
 * Defines a Binder callback contract with two calls: a one-way event carrying a byte array, and a
 * synchronous call that turns a byte array into an int. Stub receives incoming transactions and
 * dispatches them by code to the subclass that implements the methods. Proxy packs each call into
 * a Parcel and sends it through a remote IBinder. asInterface chooses between the two: it returns
 * the local object for a same-process binder and wraps any other binder in a Proxy. Both sides
 * must agree on the descriptor string and the transaction codes.
 */
package com.raltetix.rsperm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 더미. 
 * 
 *
 */
public abstract interface IDummyCallback extends IInterface{
	public abstract void onEvent(byte[] data) throws RemoteException;

	public abstract int getInt(byte[] data) throws RemoteException;
	public static abstract class Stub extends Binder implements IDummyCallback{
	    /**
	     * Stub's dispatch and Proxy's transact calls share these codes, so changing one side alone
	     * breaks the other.
	     */
	    static final int TRANSACTION_onEvent = 1;
	    static final int TRANSACTION_getInt = 2;
		
		public Stub()
	    {
	      // Registering the descriptor lets queryLocalInterface return this object, so in-process
	      // callers bypass Proxy.
	      attachInterface(this, "com.raltetix.rsperm.IDummyCallback");
	    }

	    public static IDummyCallback asInterface(IBinder binder)
	    {
	      if (binder == null)
	        return null;
	      IInterface localInterface = binder.queryLocalInterface("com.raltetix.rsperm.IDummyCallback");
	      if ((localInterface != null) && ((localInterface instanceof IDummyCallback)))
	        return (IDummyCallback)localInterface;
	      return new IDummyCallback.Stub.Proxy(binder);
	    }
	    
		public IBinder asBinder()
	    {
	      return this;
	    }
		
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	    {
	      boolean flag = true;
		     // Any code not matched here falls through to Binder's default handling, and its
		     // result is returned.
		     switch(code)
		     {
		     case INTERFACE_TRANSACTION:
		    	 reply.writeString("com.raltetix.rsperm.IDummyCallback");
		    	 break;
		     case TRANSACTION_onEvent:
		       // enforceInterface checks the token written by writeInterfaceToken and throws
		       // SecurityException on a mismatch.
		       data.enforceInterface("com.raltetix.rsperm.IDummyCallback");
	    		byte[] arg0 = data.createByteArray();
		       // No reply is written because Proxy sends this call one-way with a null reply
		       // parcel.
		       onEvent(arg0);
		       break;
		     case TRANSACTION_getInt:
			       data.enforceInterface("com.raltetix.rsperm.IDummyCallback");
			    	byte[] arg1 = data.createByteArray();
			    	int res = this.getInt(arg1);
			    	// writeNoException must come before the int because Proxy calls readException
			    	// before readInt.
			    	reply.writeNoException();
			    	reply.writeInt(res);
			       break;
		       
		      default:
		        flag = super.onTransact(code, data, reply, flags);
		      }
	      return flag;
	    }
		
		
			private static class Proxy
		    	implements IDummyCallback
		    {
				private IBinder mRemote;
		
		      Proxy(IBinder remote)
		      {
		        this.mRemote = remote;
		      }
		
		      public IBinder asBinder()
		      {
		        return this.mRemote;
		      }
		
		      public String getInterfaceDescriptor()
		      {
		        return "com.raltetix.rsperm.IDummyCallback";
		      }
		      
		      public void onEvent(byte[] data) throws RemoteException{
		    	  Parcel dataParcel = Parcel.obtain();
		    	  try{
		    		  dataParcel.writeInterfaceToken("com.raltetix.rsperm.IDummyCallback");
		    		  dataParcel.writeByteArray(data);
						// With FLAG_ONEWAY, transact returns without waiting for the remote
						// onEvent to run.
						this.mRemote.transact(Stub.TRANSACTION_onEvent, dataParcel, null, IBinder.FLAG_ONEWAY);
		    	  }finally{
		    		  dataParcel.recycle();
		    	  }
		      }
		      
		      public int getInt(byte[] data) throws RemoteException{
		    	  Parcel dataParcel = Parcel.obtain();
		    	  Parcel replyParcel = Parcel.obtain();
		    	  try{
		    		  dataParcel.writeInterfaceToken("com.raltetix.rsperm.IDummyCallback");
		    		  dataParcel.writeByteArray(data);
		    		  this.mRemote.transact(Stub.TRANSACTION_getInt, dataParcel, replyParcel, 0);
		    		  replyParcel.readException();
		    		  return replyParcel.readInt();
		    	  }finally{
		    		  // Both parcels are recycled in finally, even if transact or readException
		    		  // throws.
		    		  replyParcel.recycle();
		    		  dataParcel.recycle();
		    	  }
		      }
		     
		
		      
		}

	}
	

}
