<p>${entity.protocolName}: ${entity.adapterFlowId}</p>
<a href="adapterFlow/getAdapterFlowAll">适配流程</a>
