/*
 * Defines a Binder interface with one call, onScreenshot, which carries a file path string across
 * processes. Stub is the receiving side: it unpacks incoming transactions and calls onScreenshot
 * on the implementing object. Proxy is the sending side: it packs the path into a Parcel and sends
 * it one-way. asInterface decides which side a caller gets.
 */
package com.raltetix.srn30;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScreenCallback extends IInterface{
	abstract public static class Stub extends Binder implements IScreenCallback
    {
        public Stub()
        {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process finds it.
            attachInterface(this, "com.raltetix.srn30.IScreenCallback");
        }
        
        public static IScreenCallback asInterface(android.os.IBinder obj)
        {
            if((obj == null)){
                return null;
            }
            // In the same process this returns the Stub itself, so calls skip parceling; otherwise
            // a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface("com.raltetix.srn30.IScreenCallback");
            if(((iin != null) && (iin instanceof IScreenCallback)))
            {
                return ((IScreenCallback) iin);
            }
            return new Proxy(obj);
        }
        
        public IBinder asBinder()
        {
            return this;
        }

	    @Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	        switch (code) {
	            case INTERFACE_TRANSACTION: {
	                reply.writeString("com.raltetix.srn30.IScreenCallback");
	                return true;
	            }
	            case TRANSACTION_OnScreenshot: {
	                // Rejects callers whose token differs from DESCRIPTOR, then reads fields in
	                // the order Proxy writes them: token, then path.
	                data.enforceInterface(DESCRIPTOR);
	                String file = data.readString();
	                onScreenshot(file);
	                return true;
	            }
	            default:
	                return super.onTransact(code, data, reply, flags);
	        }
	    }
	    
	    private static class Proxy implements IScreenCallback {

	        private IBinder mRemote;

	        Proxy(IBinder remote) {
	            mRemote = remote;
	        }

	        @Override
	        public android.os.IBinder asBinder() {
	            return mRemote;
	        }

	        public String getInterfaceDescriptor() {
	            return DESCRIPTOR;
	        }

	        @Override
	        public void onScreenshot(String path) throws android.os.RemoteException {
	            Parcel _data = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken(DESCRIPTOR);
	                _data.writeString(path);
	                // one-way call: no reply parcel
	                mRemote.transact(Stub.TRANSACTION_OnScreenshot, _data, null, FLAG_ONEWAY);
	            } finally {
	                // Runs in finally so the pooled parcel is returned even if transact throws.
	                _data.recycle();
	            }
	        }
	    }
        
        private static final int TRANSACTION_OnScreenshot = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final String DESCRIPTOR = "com.raltetix.srn30.IScreenCallback";
    }
	
	public void onScreenshot(String filePath) throws RemoteException;	
}
