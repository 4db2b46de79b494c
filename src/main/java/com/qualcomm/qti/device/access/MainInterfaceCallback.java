package com.qualcomm.qti.device.access;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls from the service back to a registered client; both methods carry one int.
 */
public abstract interface MainInterfaceCallback extends IInterface
{
  void onGlassChanged(int paramInt) throws RemoteException;

  void onWirelessLinkStatusChanged(int paramInt) throws RemoteException;

  public static abstract class Stub extends Binder
    implements MainInterfaceCallback
  {
    private static final String DESCRIPTOR = "com.qualcomm.qti.device.access.MainInterfaceCallback";
    /**
     * Wire codes; both sides must agree on them.
     */
    static final int TRANSACTION_onGlassChanged = 1;
    static final int TRANSACTION_onWirelessLinkStatusChanged = 2;

    public Stub()
    {
      attachInterface(this, "com.qualcomm.qti.device.access.MainInterfaceCallback");
    }

    public static MainInterfaceCallback asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.qualcomm.qti.device.access.MainInterfaceCallback");
      if ((localIInterface != null) && ((localIInterface instanceof MainInterfaceCallback)))
        return (MainInterfaceCallback)localIInterface;
      return new MainInterfaceCallbackProxy(paramIBinder);
    }

    public static MainInterfaceCallback getDefaultImpl()
    {
      return MainInterfaceCallbackProxy.sDefaultImpl;
    }

    /**
     * Same once-only rule as MainInterface.Stub.setDefaultImpl.
     */
    public static boolean setDefaultImpl(MainInterfaceCallback paramMainInterfaceCallback)
    {
      if (MainInterfaceCallbackProxy.sDefaultImpl != null)
        throw new IllegalStateException("setDefaultImpl() called twice");
      if (paramMainInterfaceCallback != null)
      {
        MainInterfaceCallbackProxy.sDefaultImpl = paramMainInterfaceCallback;
        return true;
      }
      return false;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case 1598968902:
        paramParcel2.writeString("com.qualcomm.qti.device.access.MainInterfaceCallback");
        return true;
      case 1:
        paramParcel1.enforceInterface("com.qualcomm.qti.device.access.MainInterfaceCallback");
        // One-way call: nothing is written to the reply parcel, matching the proxy, which sends no
        // reply parcel.
        onGlassChanged(paramParcel1.readInt());
        return true;
      // Case 2 leaves the switch and runs the code below; a new case after it must return.
      case 2:
      }
      paramParcel1.enforceInterface("com.qualcomm.qti.device.access.MainInterfaceCallback");
      onWirelessLinkStatusChanged(paramParcel1.readInt());
      return true;
    }

    private static class MainInterfaceCallbackProxy
      implements MainInterfaceCallback
    {
      public static MainInterfaceCallback sDefaultImpl;
      private IBinder mRemote;

      MainInterfaceCallbackProxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void onGlassChanged(int paramInt)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.qualcomm.qti.device.access.MainInterfaceCallback");
          localParcel.writeInt(paramInt);
          // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait for the receiver. The default
          // implementation is used only when transact returns false.
          if ((!this.mRemote.transact(1, localParcel, null, 1)) && (Stub.getDefaultImpl() != null))
            Stub.getDefaultImpl().onGlassChanged(paramInt);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }

      public void onWirelessLinkStatusChanged(int paramInt)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.qualcomm.qti.device.access.MainInterfaceCallback");
          localParcel.writeInt(paramInt);
          if ((!this.mRemote.transact(2, localParcel, null, 1)) && (Stub.getDefaultImpl() != null))
            Stub.getDefaultImpl().onWirelessLinkStatusChanged(paramInt);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
    }
  }

  /**
   * No-op callback with no binder.
   */
  public static class Default
    implements MainInterfaceCallback
  {
    public IBinder asBinder()
    {
      return null;
    }

    public void onGlassChanged(int paramInt)
    {
    }

    public void onWirelessLinkStatusChanged(int paramInt)
    {
    }
  }
}
