/*
 * Cloud calls about devices and channels: renaming a device, paging through resident and account
 * device lists, and reading a device's capability, cloud storage status and detail. They also read
 * channel lists and channel detail, and remove shares. None returns a value; each hands its result
 * to a ResultCallback whose type is what that call yields. A plain String result stands for calls
 * whose answer is text or only success.
 */
package unnamed;

import com.beldevo.cloudstorage.bean.DeviceCloudStorageIsValid;
import com.beldevo.server.NVMSAccount.bean.AccountChannelBean;
import com.beldevo.server.NVMSAccount.bean.ChannelDetailBean;
import com.beldevo.server.NVMSAccount.bean.DeviceDetailBean;
import com.beldevo.server.NVMSAccount.bean.GetDeviceListBean;

import java.util.List;

/**
 * The cloud device calls that CloudApiImpl implements.
 */
public interface CloudApi {
    void modifyDeviceRemark(String deviceID, String deviceName, ResultCallback<String> callback);

    /**
     * pageIndex and pageSize pick one page of the list; the GetDeviceListBean holds that page
     * only, so a full list takes repeated calls.
     */
    void getResidentDeviceList(int pageIndex, int pageSize, ResultCallback<GetDeviceListBean> callback);

    void getDeviceCapability(String deviceID, ResultCallback<String> callback);

    /**
     * Takes several device ids in one call and answers with one list of channels for all of them.
     */
    void getAccountChannelList(List<String> deviceIDs, ResultCallback<List<AccountChannelBean>> callback);

    void getAccountDeviceList(int pageIndex, int pageSize, ResultCallback<GetDeviceListBean> callback);

    void getCloudStorageValid(String deviceID, ResultCallback<DeviceCloudStorageIsValid> callback);

    void deleteShared(List<String> deviceIDs, ResultCallback<String> callback);

    /**
     * needDeviceCapability asks for the capability along with the detail, so a caller need not
     * follow up with getDeviceCapability.
     */
    void getDeviceDetailInfo(String deviceID, boolean needDeviceCapability, ResultCallback<DeviceDetailBean> callback);

    void getChannelDetailInfo(String deviceID, int channelID, ResultCallback<ChannelDetailBean> callback);
}
