/*
 * Copies the launch extras into the doorbell talk page when the router injects it: the device
 * serial, the out-of-app-call flag and the room number.
 */
package com.beldevo.devicemanager.doorbell;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import unnamed.Router;

public class DoorbellVideoTalkActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    DoorbellVideoTalkActivity substitute = (DoorbellVideoTalkActivity)target;
    substitute.deviceSn = substitute.getIntent().getStringExtra("devSN");
    // A missing flag extra keeps the field's current default.
    substitute.outOfAppCall = substitute.getIntent().getBooleanExtra("IsOutOfAppCall", substitute.outOfAppCall);
    // A missing string extra gives null, which replaces the "" initializer.
    substitute.roomNo = substitute.getIntent().getStringExtra("roomNo");
  }
}
