/*
 * Receives Binder transactions for the vehicle data interface and passes each one to the matching
 * method of IVehicleDataService, which a concrete subclass implements. asInterface is the
 * client-side entry point: it returns the implementation directly when it lives in the same
 * process, and otherwise wraps the binder in RemoteBoardInfoProxy. onTransact is the server side:
 * it maps each transaction code to one method, reads that method's arguments from the incoming
 * parcel in a fixed order, calls it, and writes the reply. The descriptor string and the code
 * numbers form the wire contract, so the sender must use the same values.
 */
package com.obrilio.android.lib.vehicleservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * <p>
 * Title: RemoteBoardInfoStub
 * </p>
 * <p>
 * Description:
 * 可以提供数据接收的对象实现接口
 * </p>
 *
 *
 */
public abstract class RemoteBoardInfoStub extends Binder implements
		IVehicleDataService {

	/**
	 * @param localBinder
	 *            远程服务的 Binder
	 * @return IVehicleDataService 功能：创建接口对象，localBinder 为 null 时返回 null
	 *
	 */
	public static IVehicleDataService asInterface(
			IBinder localBinder) {
		// A null binder, for example from a service that has not bound, gives null rather than a
		// proxy around nothing.
		if (localBinder == null)
			return null;
		// queryLocalInterface returns an object only when the binder is registered under this
		// exact descriptor in the calling process, so a cross-process binder yields null here.
		IInterface localIInterface = localBinder
				.queryLocalInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");

		// A local object of the right type is returned by cast and called directly without
		// parceling; otherwise every call goes through the proxy across the process boundary.
		return ((localIInterface == null) || (!(localIInterface instanceof IVehicleDataService))) ? new RemoteBoardInfoProxy(
				localBinder)
				: ((IVehicleDataService) localIInterface);
	}

	/**
	 * @param code
	 *            外部系统调用提供系统的函数编号
	 * @param in
	 *            外部程序传入的输入参数
	 * @param out
	 *            向外部系统提供的输出参数
	 * @return boolean 是否已处理该调用
	 *
	 */
	@Override
	public boolean onTransact(int code, Parcel in, Parcel out, int flags)
			throws RemoteException {
		// Stays true for every listed code; only the default branch can change it, through the
		// Binder superclass.
		boolean result = true;
		// The case labels are not in numeric order and some numbers are grouped by kind, so locate
		// a case by its number, not by its position; changing a number breaks any caller that
		// still sends the old one.
		switch (code) {
		case 1:
			// enforceInterface reads the interface token at the front of the parcel and throws
			// SecurityException if it differs from this descriptor, so it has to run before any
			// argument is read.
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			setStatus(in.readInt());
			// Writes the status header that the caller reads before any result; the setters return
			// no value, so their reply contains only this header.
			out.writeNoException();
			break;
		case 2:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			setMode(in.readInt());
			out.writeNoException();
			break;
		case 39:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			setCount(in.readInt());
			out.writeNoException();
			break;
		case 40:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			setDuration(in.readInt());
			out.writeNoException();
			break;
		case 41:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			setSpeed(in.readInt());
			out.writeNoException();
			break;
		case 3:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			// The getters call the method first and then write the header followed by the int,
			// because the caller reads the two in that order.
			int resulet=getStatus();
			out.writeNoException();
			out.writeInt(resulet);
			break;
		case 4:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int mode = getMode();
			out.writeNoException();
			out.writeInt(mode);
			break;
		case 5:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int speed = getSpeed();
			out.writeNoException();
			out.writeInt(speed);
			break;
		case 6:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int duration = getDuration();
			out.writeNoException();
			out.writeInt(duration);
			break;
		case 7:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int flag = getFlags();
			out.writeNoException();
			out.writeInt(flag);
			break;
		case 8:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int type = getType();
			out.writeNoException();
			out.writeInt(type);
			break;	
		case 9:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int count =getCount();
			out.writeNoException();
			out.writeInt(count);
			break;
		case 10:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int value =getValue();
			out.writeNoException();
			out.writeInt(value);
			break;
		case 28:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			// createByteArray reads a length-prefixed array and returns null when the length is
			// -1, so writeRawData and the other byte-array writers can receive null.
			byte[] rawData = in.createByteArray();
			writeRawData(rawData);
			out.writeNoException();
			break;
		case 29:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			byte[] config = in.createByteArray();
			writeConfig(config);
			out.writeNoException();
			break;
		case 43:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			byte[] rData =readRawData();
			out.writeNoException();
			// writeByteArray writes a length of -1 for a null array, which the caller can read
			// back as null.
			out.writeByteArray(rData);
			break;
		case 30:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			byte[] block = in.createByteArray();
			writeBlock(block);
			out.writeNoException();
			break;
		case 31:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			byte[] data = in.createByteArray();
			writeData(data);
			out.writeNoException();
			break;
		case 32:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			byte[] rd = in.createByteArray();
			// The one round trip that carries a byte array both ways: the request bytes go into
			// exchangeData and its result is returned in the reply.
			byte[] reData=exchangeData(rd);
			out.writeNoException();
			out.writeByteArray(reData);
			break;
		case 42:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			byte[] flagData = in.createByteArray();
			writeFlags(flagData);
			out.writeNoException();
			break;
		case 33:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			String rkey=in.readString();
			boolean registerKey=registerKey(rkey);
			out.writeNoException();
			// Booleans travel as ints, 1 for true and 0 for false; registerKey, unregisterKey,
			// hasKey, checkPermission and isEnabled all use this form.
			out.writeInt(registerKey? 1 : 0);
			break;
		case 34:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			String ukey=in.readString();
			boolean unregisterKey=unregisterKey(ukey);
			out.writeNoException();
			out.writeInt(unregisterKey? 1 : 0);
			break;
		case 35:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			String hkey=in.readString();
			boolean hasKey=hasKey(hkey);
			out.writeNoException();
			out.writeInt(hasKey? 1 : 0);
			break;
		case 36:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			String cpkey=in.readString();
			boolean cpmission=checkPermission(cpkey);
			out.writeNoException();
			out.writeInt(cpmission? 1 : 0);
			break;
		case 38:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			// The three values are read in the order they were written: an int, an int, then an
			// int used as a flag; for example 120, 30, 1 becomes configure(120, 30, true), and any
			// non-zero third value counts as true.
			int exceedMaxValue = in.readInt();
			int exceedMaxDuration = in.readInt();
			boolean conireadOnly = in.readInt() != 0 ? true : false;
			configure(exceedMaxValue,exceedMaxDuration,conireadOnly);
			out.writeNoException();
			break;
		case 11:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			// Codes 11 to 27 all follow the same getter pattern with no arguments: check the
			// token, call the method, then write the header and the int.
			int distance = getDistance();
			out.writeNoException();
			out.writeInt(distance);
			break;
		case 12:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int timeoutV = getTimeoutValue();
			out.writeNoException();
			out.writeInt(timeoutV);
			break;
		case 13:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int stateCode = getStateCode();
			out.writeNoException();
			out.writeInt(stateCode);
			break;
		case 14:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int countTotal = getCountTotal();
			out.writeNoException();
			out.writeInt(countTotal);
			break;
		case 15:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int distanceTotal = getDistanceTotal();
			out.writeNoException();
			out.writeInt(distanceTotal);
			break;
		case 16:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int maxValue = getMaxValue();
			out.writeNoException();
			out.writeInt(maxValue);
			break;
		case 17:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int maxValueTime = getMaxValueTime();
			out.writeNoException();
			out.writeInt(maxValueTime);
			break;
		case 18:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int fuelStart = getFuelStart();
			out.writeNoException();
			out.writeInt(fuelStart);
			break;
		case 19:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int fuelEnd = getFuelEnd();
			out.writeNoException();
			out.writeInt(fuelEnd);
			break;
		case 20:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int exceedCount = getExceedCount();
			out.writeNoException();
			out.writeInt(exceedCount);
			break;
		case 21:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int exceedDistance = getExceedDistance();
			out.writeNoException();
			out.writeInt(exceedDistance);
			break;
		case 22:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int exceedDuration = getExceedDuration();
			out.writeNoException();
			out.writeInt(exceedDuration);
			break;	
		case 23:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int exceedState = getExceedState();
			out.writeNoException();
			out.writeInt(exceedState);
			break;
		case 24:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int exceedLevel = getExceedLevel();
			out.writeNoException();
			out.writeInt(exceedLevel);
			break;
		case 25:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int fuelConsumed = getFuelConsumed();
			out.writeNoException();
			out.writeInt(fuelConsumed);
			break;
		case 26:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int fuelState = getFuelState();
			out.writeNoException();
			out.writeInt(fuelState);
			break;
		
		// Code 27 sits apart from code 12, which returns getTimeoutValue, so these are two
		// separate calls on the wire.
		case 27:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			int timeout = getTimeout();
			out.writeNoException();
			out.writeInt(timeout);
			break;
		case 37:
			in.enforceInterface("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			// isEnabled takes no argument, and its result is sent as 1 or 0.
			boolean enabled = isEnabled();
			out.writeNoException();
			out.writeInt(enabled? 1 : 0);
			break;
		// The framework uses this transaction to ask for the interface name; it has no token to
		// check, and the reply is the bare descriptor with no exception header.
		case IBinder.INTERFACE_TRANSACTION:
			out.writeString("com.obrilio.android.lib.vehicleservice.IRemoteBoardInfo");
			break;
		default:
			// Any code not listed here goes to Binder.onTransact, which handles the framework's
			// own transactions and returns false for unknown codes, so that false is returned to
			// the caller.
			result = super.onTransact(code, in, out, flags);
			break;
		}
		// A true result tells the Binder runtime that the reply parcel is complete and can be sent
		// back.
		return result;
	}
}
