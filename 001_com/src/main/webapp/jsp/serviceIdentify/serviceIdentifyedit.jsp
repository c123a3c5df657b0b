<p>${invokeId} ${identify.protocolName}</p>
<e:f action="serviceIdentify/addExpression" fields="key,value,version,type" hidden="invokeId=${invokeId}"/>
