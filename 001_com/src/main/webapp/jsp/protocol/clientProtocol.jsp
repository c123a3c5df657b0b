<pre>${entity.protocolName}
${entity.protocolContext}</pre>
<e:f action="protocol/issuedCCProtocol" hidden="protocolId=${entity.id}"/>
