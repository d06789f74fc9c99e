// Stand-in for the Yuntongxun (容联) IM/VoIP SDK (com.yuntongxun.ecsdk): the content of a message.
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
