<p>不支持的协议类型 ${entity.protocolTypeId}</p>
